// Stand-in for the gbu platform's definition of one field: its label and how it is edited.
package gbu.ui.foundation.def;

public class FieldDef {

	private String field;

	private String label;

	/** Class name of a reference model (gbu.ui.foundation.ref.BaseRefModel) that picks the value; "日历" a date. */
	private String ref;

	/** Class name of a labeled enum whose codes the field holds. */
	private String enumType;

	private boolean notNull;

	/** Written by the required-field settings; when set it stands over notNull. */
	private Boolean allowNull;

	private Boolean editable;

	private String tooltip;

	/** Component kind: "textarea", "password" or "checkbox"; by default it follows the property's type. */
	private String component;

	/** A free parameter of the field, e.g. "Percent" or an enum class for an export. */
	private String parameter;

	public String getField() {
		return field;
	}

	public String getLabel() {
		return label == null ? field : label;
	}

	public String getRef() {
		return ref;
	}

	public String getEnumType() {
		return enumType;
	}

	public boolean isNotNull() {
		return !isAllowNull();
	}

	public boolean isAllowNull() {
		return allowNull == null ? !notNull : allowNull.booleanValue();
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = Boolean.valueOf(allowNull);
	}

	public boolean isEditable() {
		return editable == null || editable.booleanValue();
	}

	public void setEditable(boolean editable) {
		this.editable = Boolean.valueOf(editable);
	}

	public String getTooltip() {
		return tooltip;
	}

	public String getComponent() {
		return component;
	}

	public String getParameter() {
		return parameter;
	}
}
