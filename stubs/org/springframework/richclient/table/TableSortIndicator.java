// Stand-in for Spring Rich Client's sort indicator of a table: which columns the user sorted it by.
package org.springframework.richclient.table;

import javax.swing.JTable;

public class TableSortIndicator {

	/** The client property of a table that holds its indicator. */
	public static final String CLIENT_PROPERTY = "TableSortIndicator";

	private JTable table;

	public TableSortIndicator(JTable table) {
		this.table = table;
		table.putClientProperty(CLIENT_PROPERTY, this);
	}

	public ColumnSortList getColumnSortList() {
		return new ColumnSortList(table.getRowSorter());
	}
}
