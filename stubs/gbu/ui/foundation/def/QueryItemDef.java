// Stand-in for the gbu platform's query item: one field of the query panel.
package gbu.ui.foundation.def;

public class QueryItemDef {

	private String field;

	public QueryItemDef(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}
}
