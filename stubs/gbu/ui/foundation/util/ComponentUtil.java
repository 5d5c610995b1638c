// Stand-in for the gbu platform's window helpers: centring, dialogs, and a screen opened in a dialog.
package gbu.ui.foundation.util;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.sm.desktop.DeskTop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ComponentUtil {

	/** Client property of a screen this class has initialized. */
	private static final String INITIALIZED = "ComponentUtil.initialized";

	/** Puts the window in the middle of the screen. */
	public static void center(Window window) {
		window.setLocationRelativeTo(null);
	}

	/** The window the component is in (itself when it is one); the shared frame when it is in none. */
	public static Window getWindowForComponent(Component c) {
		if (c instanceof Window)
			return (Window) c;
		Window w = c == null ? null : SwingUtilities.getWindowAncestor(c);
		return w != null ? w : JOptionPane.getRootFrame();
	}

	/** An empty dialog over the component's window. */
	public static JDialog createDialog(Component parent, String title, boolean modal) {
		JDialog dialog = new JDialog(getWindowForComponent(parent), title);
		dialog.setModal(modal);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().setLayout(new BorderLayout());
		return dialog;
	}

	/** Opens the screen modally, not read-only; a pk (or a condition "a = b") opens it on that bill. */
	public static void showBillUI(Component parent, String title, BaseBillUI ui, String pk) {
		showBillUI(parent, title, ui, pk, false, true);
	}

	/**
	 * Opens an existing screen in a dialog: the first time its services are set and it is initialized as the
	 * desktop does (DeskTop.initPanel), a pk (or a condition "a = b") given being the bill it opens on; a read-only
	 * screen's form is not editable. A modal dialog returns when it is closed.
	 */
	public static void showBillUI(Component parent, String title, BaseBillUI ui, String pk, boolean isReadOnly, boolean isModal) {
		if (ui.getClientProperty(INITIALIZED) == null) {
			DeskTop.setServices(ui);
			if (pk != null)
				ui.setInitByPara(pk);
			DeskTop.initPanel(ui);
			ui.putClientProperty(INITIALIZED, Boolean.TRUE);
		} else if (pk != null) {
			ui.setInitByPara(pk);
			ui.postInit();
		}
		if (isReadOnly)
			ui.getBillForm().setEditable(false);
		show(parent, title, ui, isModal);
	}

	/** Opens the screen modally in a dialog; the first time it is initialized as the desktop does. */
	public static void showDialog(Component parent, ToftPanel ui, String title) {
		if (ui.getClientProperty(INITIALIZED) == null) {
			DeskTop.initPanel(ui);
			ui.putClientProperty(INITIALIZED, Boolean.TRUE);
		}
		show(parent, title, ui, true);
	}

	private static void show(Component parent, String title, ToftPanel ui, boolean modal) {
		JDialog dialog = createDialog(parent, title, modal);
		dialog.getContentPane().add(ui, BorderLayout.CENTER);
		dialog.setSize(800, 600);
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}
}
