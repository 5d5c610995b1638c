// Stand-in for the gbu platform's bill-definition button: a ButtonObject that may open a linked screen.
package gbu.ui.foundation.beans;

import gbu.ui.foundation.frame.ButtonObject;

public class BaseButton extends ButtonObject {

	/** Class name of the screen the button opens. */
	private String link;

	/** OGNL expression on the screen that gives the key the linked screen opens with. */
	private Object para;

	/** Name of the screen's public boolean method that enables the button. */
	private String able;

	/** OGNL expression on the screen that must be true for the button to be enabled. */
	private String condition;

	/** A button of the form being edited (as Save): enabled only then. */
	private boolean edit;

	public BaseButton(String name, String hint, String code) {
		super(name, hint, code);
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Object getPara() {
		return para;
	}

	public void setPara(Object para) {
		this.para = para;
	}

	public String getAble() {
		return able;
	}

	public void setAble(String able) {
		this.able = able;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
}
