// Stand-in for the gbu platform's Excel (.xls) import helper: the rows of a jxl sheet that hold data.
package gbu.bs.eai.excel;

import jxl.Cell;
import jxl.Sheet;

public class ExcelToXml {

	/** The rows up to the last one with a non-blank cell: jxl also counts rows that are only formatted. */
	public static int getTrueRowNum(Sheet sheet) {
		for (int row = sheet.getRows() - 1; row >= 0; row--) {
			Cell[] cells = sheet.getRow(row);
			for (int i = 0; i < cells.length; i++)
				if (cells[i].getContents().trim().length() > 0)
					return row + 1;
		}
		return 0;
	}
}
