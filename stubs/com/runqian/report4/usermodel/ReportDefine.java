// Stand-in for the report engine's report: a grid of cell values a server fills.
package com.runqian.report4.usermodel;

import java.io.Serializable;

public class ReportDefine implements IReport, Serializable {

	private static final long serialVersionUID = 1L;

	private Object[][] cells;

	public ReportDefine(int rowCount, int colCount) {
		cells = new Object[rowCount][colCount];
	}

	public int getRowCount() {
		return cells.length;
	}

	public int getColCount() {
		return cells.length == 0 ? 0 : cells[0].length;
	}

	public Object getCellValue(int row, int col) {
		return cells[row - 1][col - 1];
	}

	public void setCellValue(int row, int col, Object value) {
		cells[row - 1][col - 1] = value;
	}

	public Object deepClone() {
		ReportDefine copy = new ReportDefine(getRowCount(), getColCount());
		for (int r = 0; r < cells.length; r++)
			copy.cells[r] = cells[r].clone();
		return copy;
	}
}
