// Stand-in for the gbu platform's file filter of an export: folders and files of one extension.
package gbu.ui.foundation.export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExportFilter extends FileFilter {

	private String extension;

	/** extension: without the dot, e.g. "xls". */
	public ExportFilter(String extension) {
		this.extension = extension;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return "*." + extension;
	}

	public String getExtension() {
		return extension;
	}
}
