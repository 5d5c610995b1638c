// Stand-in for the gbu platform's card layout: the fields a form shows, in order.
package gbu.ui.foundation.def;

public class FormDef {

	private String name;

	/** Field names, comma separated; the short form of item elements. */
	private String items;

	private FormItemDef[] formItemDefs;

	public String getName() {
		return name;
	}

	public FormItemDef[] getFormItemDefs() {
		if (formItemDefs == null && items != null) {
			String[] fields = items.split(",");
			formItemDefs = new FormItemDef[fields.length];
			for (int i = 0; i < fields.length; i++)
				formItemDefs[i] = new FormItemDef(fields[i].trim());
		}
		return formItemDefs == null ? new FormItemDef[0] : formItemDefs;
	}

	public void setFormItemDefs(FormItemDef[] formItemDefs) {
		this.formItemDefs = formItemDefs;
	}
}
