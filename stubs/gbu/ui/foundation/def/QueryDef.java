// Stand-in for the gbu platform's query panel definition: the fields a user can filter on.
package gbu.ui.foundation.def;

public class QueryDef {

	/** Field names, comma separated. */
	private String items;

	private QueryItemDef[] queryItemDefs;

	/** true: the list shows the query fields above it and Query runs from them; else Query opens a dialog. */
	private boolean card;

	public QueryItemDef[] getQueryItemDefs() {
		if (queryItemDefs == null && items != null) {
			String[] fields = items.split(",");
			queryItemDefs = new QueryItemDef[fields.length];
			for (int i = 0; i < fields.length; i++)
				queryItemDefs[i] = new QueryItemDef(fields[i].trim());
		}
		return queryItemDefs == null ? new QueryItemDef[0] : queryItemDefs;
	}

	public void setQueryItemDef(QueryItemDef[] queryItemDefs) {
		this.queryItemDefs = queryItemDefs;
	}

	public boolean isCard() {
		return card;
	}
}
