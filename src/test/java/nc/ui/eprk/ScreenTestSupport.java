package nc.ui.eprk;

import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Opens screens the way the desktop does (signed in from eprk.properties, services set by name, init hooks run)
 * and answers the modal dialogs a screen shows.
 */
public class ScreenTestSupport {

	public interface DialogAnswer {
		void answer(JDialog dialog);
	}

	static {
		DeskTop.login();
	}

	public static ToftPanel open(Class uiClass) {
		for (Object o : DeskTop.getFuncRegisterVOs()) {
			FuncRegisterVO vo = (FuncRegisterVO) o;
			if (vo.getClassName().equals(uiClass.getName()))
				return DeskTop.createPanel(vo);
		}
		throw new AssertionError("no menu entry for " + uiClass.getName());
	}

	/** Runs the action; the first dialog it shows is handed to the answer, which must close it. */
	public static boolean withDialog(final DialogAnswer answer, Runnable action) {
		final boolean[] seen = new boolean[1];
		Thread watcher = new Thread() {
			public void run() {
				long end = System.currentTimeMillis() + 10000;
				while (!seen[0] && System.currentTimeMillis() < end) {
					for (final Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && !seen[0]) {
							seen[0] = true;
							try {
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										answer.answer((JDialog) w);
									}
								});
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		watcher.start();
		action.run();
		try {
			watcher.join();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return seen[0];
	}

	/** Clicks the dialog's first button: Yes / OK. */
	public static final DialogAnswer YES = new DialogAnswer() {
		public void answer(JDialog dialog) {
			click(dialog, null);
		}
	};

	/** Clicks the button with this text, or the first button when text is null. */
	public static boolean click(Container c, String text) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof AbstractButton && (text == null || text.equals(((AbstractButton) comp).getText()))) {
				((AbstractButton) comp).doClick();
				return true;
			}
			if (comp instanceof Container && click((Container) comp, text))
				return true;
		}
		return false;
	}
}
