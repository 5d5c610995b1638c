// Stand-in for Spring Rich Client's list of a table's sorted columns.
package org.springframework.richclient.table;

import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;

public class ColumnSortList {

	private RowSorter sorter;

	public ColumnSortList(RowSorter sorter) {
		this.sorter = sorter;
	}

	/** The columns the user sorts by now, first key first; unsorted keys are left out. */
	public ColumnToSort[] getSortLevels() {
		if (sorter == null)
			return new ColumnToSort[0];
		List keys = sorter.getSortKeys();
		java.util.ArrayList levels = new java.util.ArrayList();
		for (int i = 0; i < keys.size(); i++) {
			RowSorter.SortKey key = (RowSorter.SortKey) keys.get(i);
			if (key.getSortOrder() == SortOrder.UNSORTED)
				continue;
			levels.add(new ColumnToSort(levels.size(), key.getColumn(),
					key.getSortOrder() == SortOrder.DESCENDING ? org.springframework.richclient.table.SortOrder.DESCENDING
							: org.springframework.richclient.table.SortOrder.ASCENDING));
		}
		return (ColumnToSort[]) levels.toArray(new ColumnToSort[levels.size()]);
	}
}
