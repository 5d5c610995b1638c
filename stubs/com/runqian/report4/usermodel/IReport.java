// Stand-in for the report engine's filled report: a grid of cell values.
package com.runqian.report4.usermodel;

public interface IReport {

	int getRowCount();

	int getColCount();

	/** 1-based row and column. */
	Object getCellValue(int row, int col);

	Object deepClone();
}
