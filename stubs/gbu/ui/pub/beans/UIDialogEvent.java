// Stand-in for the gbu platform's dialog event: how a dialog was closed.
package gbu.ui.pub.beans;

import java.util.EventObject;

public class UIDialogEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** UIDialog.ID_OK or UIDialog.ID_CANCEL */
	public int m_Operation;

	public UIDialogEvent(Object source, int operation) {
		super(source);
		m_Operation = operation;
	}
}
