// Stand-in for the gbu platform's export of a bill list: rows written as an Excel sheet, one column per column of the list.
package gbu.ui.foundation.util;

import gbu.ui.foundation.export.ExcelFileFilter;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.table.BillTableModel;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTable;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class BillTableExportAll {

	private BillTable billTable;

	private String destPath;

	public BillTableExportAll(BillTable billTable) {
		this.billTable = billTable;
	}

	/** Asks where to write the .xls (starting in the export folder); null when the user cancels. */
	public String reSelectDestPath() {
		JFileChooser chooser = new JFileChooser(ClientENV.getInstance().getUserExportDir());
		chooser.setFileFilter(new ExcelFileFilter("xls"));
		if (chooser.showSaveDialog(billTable) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
			return null;
		destPath = chooser.getSelectedFile().getPath();
		if (!destPath.toLowerCase().endsWith(".xls"))
			destPath += ".xls";
		return destPath;
	}

	/** Writes the rows (value objects) to the chosen file: the list's column titles, then the texts it shows for each row. */
	public void exportDefaultExcel(List rows) {
		JTable table = billTable.getTable();
		BillTableModel shown = new BillTableModel(billTable.getModel().getProperties(), billTable.getModel().getFieldDefSource());
		shown.addRows(rows);
		try {
			WritableWorkbook book = Workbook.createWorkbook(new File(destPath));
			WritableSheet sheet = book.createSheet("Sheet1", 0);
			for (int c = 0; c < table.getColumnCount(); c++)
				sheet.addCell(new Label(c, 0, table.getColumnName(c)));
			for (int r = 0; r < rows.size(); r++) {
				for (int c = 0; c < table.getColumnCount(); c++) {
					int column = table.convertColumnIndexToModel(c);
					Object v = shown.getValueAt(r, column);
					sheet.addCell(new Label(c, r + 1, v == null ? "" : v.toString()));
				}
			}
			book.write();
			book.close();
		} catch (Exception e) {
			throw new RuntimeException("导出失败:" + e.getMessage(), e);
		}
	}
}
