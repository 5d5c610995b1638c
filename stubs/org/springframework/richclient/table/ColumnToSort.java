// Stand-in for Spring Rich Client's sorted column: its level among the sort keys, its model index and its order.
package org.springframework.richclient.table;

public class ColumnToSort {

	private int level;

	private int columnIndex;

	private SortOrder sortOrder;

	public ColumnToSort(int level, int columnIndex, SortOrder sortOrder) {
		this.level = level;
		this.columnIndex = columnIndex;
		this.sortOrder = sortOrder;
	}

	public int getLevel() {
		return level;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}
}
