// Stand-in for the gbu platform's export file filter: one file type by its extension.
package gbu.ui.foundation.querymodel;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ChooserFilter extends FileFilter {

	public static final ChooserFilter XLS_FILTER = new ChooserFilter("xls", "Excel 文件(*.xls)");

	private String extension;

	private String description;

	public ChooserFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	public String getExtension() {
		return extension;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
	}

	public String getDescription() {
		return description;
	}
}
