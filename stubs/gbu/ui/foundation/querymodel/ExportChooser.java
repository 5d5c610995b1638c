// Stand-in for the gbu platform's export file chooser: asks where to save, in one of the given file types.
package gbu.ui.foundation.querymodel;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class ExportChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	public ExportChooser(ChooserFilter[] filters) {
		setAcceptAllFileFilterUsed(false);
		for (int i = 0; i < filters.length; i++)
			addChoosableFileFilter(filters[i]);
		if (filters.length > 0)
			setFileFilter(filters[0]);
	}

	/** Shows the save dialog; the chosen path with the chosen type's extension, or null when cancelled. */
	public String getSelectedPath(Component parent) {
		if (showSaveDialog(parent) != APPROVE_OPTION || getSelectedFile() == null)
			return null;
		File file = getSelectedFile();
		if (getFileFilter() instanceof ChooserFilter && !getFileFilter().accept(file))
			file = new File(file.getPath() + "." + ((ChooserFilter) getFileFilter()).getExtension());
		setSelectedFile(file);
		return file.getPath();
	}
}
