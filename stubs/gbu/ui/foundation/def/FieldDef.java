// Stand-in for the gbu platform's definition of one field: its label and how it is edited.
package gbu.ui.foundation.def;

public class FieldDef {

	private String field;

	private String label;

	/** Class name of a reference model (gbu.ui.foundation.ref.BaseRefModel) that picks the value. */
	private String ref;

	/** Class name of a labeled enum whose codes the field holds. */
	private String enumType;

	private boolean notNull;

	private Boolean editable;

	private String tooltip;

	/** Component kind: "textarea" or "password"; by default it follows the property's type. */
	private String component;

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
		return notNull;
	}

	public boolean isEditable() {
		return editable == null || editable.booleanValue();
	}

	public String getTooltip() {
		return tooltip;
	}

	public String getComponent() {
		return component;
	}
}
