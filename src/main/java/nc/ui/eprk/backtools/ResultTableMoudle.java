/*
 * Read-only table model over a two-dimensional string array, with one header per column. Cells are
 * read directly by row and column index, and the arrays are held by reference, so changes to them
 * show through.
 */
package nc.ui.eprk.backtools;

import javax.swing.table.AbstractTableModel;

public class ResultTableMoudle extends AbstractTableModel {

	String[][] contxt;

	String[] colum;

	public ResultTableMoudle(String[][] result, String[] properties) {
		contxt = result;
		colum = properties;
	}

	@Override
	public int getColumnCount() {
		return colum.length;
	}

	@Override
	public int getRowCount() {
		return contxt.length;
	}

	@Override
	public String getColumnName(int col) {
		return colum[col];
	}

	@Override
	public Object getValueAt(int row, int col) {
		return contxt[row][col];
	}

}
