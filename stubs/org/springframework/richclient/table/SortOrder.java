// Stand-in for Spring Rich Client's sort order of a table column.
package org.springframework.richclient.table;

public class SortOrder {

	public static final SortOrder ASCENDING = new SortOrder("ascending");

	public static final SortOrder DESCENDING = new SortOrder("descending");

	private String name;

	private SortOrder(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
