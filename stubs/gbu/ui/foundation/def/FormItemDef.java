// Stand-in for the gbu platform's place of one field on a form.
package gbu.ui.foundation.def;

public class FormItemDef {

	private String field;

	private String layout;

	private String parameter;

	private String formItemType;

	public FormItemDef(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	public String getLayout() {
		return layout;
	}

	public String getParameter() {
		return parameter;
	}

	public String getFormItemType() {
		return formItemType;
	}
}
