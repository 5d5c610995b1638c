// Stand-in for the gbu platform's reference picker dialog; closing it with OK (UIDialog.ID_OK) picks the row.
package gbu.ui.bd.ref;

import gbu.ui.pub.beans.UIDialog;

import java.awt.Container;

public abstract class UFRefGridUI extends UIDialog {

	private static final long serialVersionUID = 1L;

	public UFRefGridUI(Container parent) {
		super(parent);
	}

	/** Lists the model's rows again. */
	public abstract void reload();
}
