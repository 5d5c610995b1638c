// Stand-in for the gbu platform's dialog: a JDialog over the window of a component, closed with OK or Cancel.
package gbu.ui.pub.beans;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UIDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public static final int ID_OK = 204;

	public static final int ID_CANCEL = 205;

	private int result = ID_CANCEL;

	private javax.swing.event.EventListenerList dialogListeners = new javax.swing.event.EventListenerList();

	public UIDialog() {
		this(null);
	}

	public UIDialog(Container parent) {
		super(ownerOf(parent));
	}

	private static Window ownerOf(Container parent) {
		if (parent instanceof Window)
			return (Window) parent;
		Window w = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		return w != null ? w : JOptionPane.getRootFrame();
	}

	/** Shows the dialog modally; ID_OK when it was closed with closeOK(). */
	public int showModal() {
		result = ID_CANCEL;
		setModal(true);
		if (getWidth() == 0)
			pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return result;
	}

	/** Closes the dialog, as after OK. */
	public void close() {
		closeOK();
	}

	public void closeOK() {
		close(ID_OK);
	}

	public void closeCancel() {
		close(ID_CANCEL);
	}

	private void close(int operation) {
		result = operation;
		dispose();
		UIDialogListener[] ls = dialogListeners.getListeners(UIDialogListener.class);
		for (int i = 0; i < ls.length; i++)
			ls[i].dialogClosed(new UIDialogEvent(this, operation));
	}

	public void addUIDialogListener(UIDialogListener l) {
		dialogListeners.add(UIDialogListener.class, l);
	}
}
