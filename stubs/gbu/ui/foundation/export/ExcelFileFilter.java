// Stand-in for the gbu platform's file filter of Excel files.
package gbu.ui.foundation.export;

public class ExcelFileFilter extends ExportFilter {

	public ExcelFileFilter(String extension) {
		super(extension);
	}

	public String getDescription() {
		return "Excel (*." + getExtension() + ")";
	}
}
