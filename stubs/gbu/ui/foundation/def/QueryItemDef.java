// Stand-in for the gbu platform's query item: one field of the query panel.
package gbu.ui.foundation.def;

public class QueryItemDef {

	/** The field, as the query's where names it (e.g. "vo.pk_org" or "pk_org"). */
	private String field;

	/** The field's column; by default the field without its alias. */
	private String colCode;

	private String label;

	/** As FieldDef: a reference model class ("日历" a date), a labeled enum, a component kind. */
	private String ref;

	private String enumType;

	private String component;

	/** "=" by default; "like", "&gt;=", "&lt;=", ...; "#": the value marked #value# for the screen's getFinalSql. */
	private String operator;

	/** The value the field starts with: $pk_org, $pk_user, $workdate, $&lt;ClientENV value&gt;, else as written. */
	private String defaultValue;

	public QueryItemDef(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	public String getColCode() {
		return colCode != null ? colCode : field.substring(field.lastIndexOf('.') + 1);
	}

	public String getLabel() {
		return label == null ? getColCode() : label;
	}

	public String getRef() {
		return ref;
	}

	public String getEnumType() {
		return enumType;
	}

	public String getComponent() {
		return component;
	}

	public String getOperator() {
		return operator == null ? "=" : operator;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/** Takes what the item does not say from the field of its column. */
	void fill(FieldDef def) {
		if (def == null)
			return;
		label = label == null ? def.getLabel() : label;
		ref = ref == null ? def.getRef() : ref;
		enumType = enumType == null ? def.getEnumType() : enumType;
		component = component == null ? def.getComponent() : component;
	}
}
