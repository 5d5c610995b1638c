// Stand-in for the gbu platform's button definition in a bill definition: a button element (see BillDefXStreamFactory).
package gbu.ui.foundation.def;

import gbu.ui.foundation.beans.BaseButton;

public class ButtonDef {

	private String code;

	private String name;

	private String hint;

	private String icon;

	/** Class of the screen the button opens (a link button). */
	private String link;

	/** OGNL expression on the screen that gives the key the linked screen opens with. */
	private String para;

	/** Name of the screen's public boolean method that enables the button. */
	private String able;

	/** OGNL expression on the screen that must be true (e.g. "canDelete > 0") for the button to be enabled. */
	private String condition;

	/** true: a button of the form being edited (as Save), enabled only then. */
	private boolean edit;

	private ButtonDef[] children;

	public BaseButton createButton() {
		String label = name == null ? BillDef.getButtonName(code) : name;
		BaseButton button = new BaseButton(label, hint == null ? label : hint, code);
		button.setIconURL(icon);
		button.setLink(link);
		button.setPara(para);
		button.setAble(able);
		button.setCondition(condition);
		button.setEdit(edit);
		for (int i = 0; children != null && i < children.length; i++)
			button.addChildButton(children[i].createButton());
		return button;
	}
}
