// Stand-in for the gbu platform's sort key of a query result: a column and its direction.
package gbu.ui.foundation.querymodel;

public class QuerySortFld {

	/** column key of the rows */
	private String code;

	private boolean ascending;

	public QuerySortFld(String code, boolean ascending) {
		this.code = code;
		this.ascending = ascending;
	}

	public String getCode() {
		return code;
	}

	public boolean isAscending() {
		return ascending;
	}
}
