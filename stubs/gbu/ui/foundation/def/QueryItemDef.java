// Stand-in for the gbu platform's query item: one field of the query panel.
package gbu.ui.foundation.def;

public class QueryItemDef {

	/** The field, as the query's where names it (e.g. "vo.pk_org" or "pk_org"). */
	private String field;

	/** The field's column; by default the field without its alias. */
	private String colCode;

	public QueryItemDef(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	public String getColCode() {
		return colCode != null ? colCode : field.substring(field.lastIndexOf('.') + 1);
	}
}
