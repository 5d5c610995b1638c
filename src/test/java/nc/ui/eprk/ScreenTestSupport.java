package nc.ui.eprk;

import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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
		// A dialog no test answers is printed and closed after a few seconds, so the test fails instead of hanging.
		Thread closer = new Thread() {
			public void run() {
				Map seen = new HashMap();
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							Long first = (Long) seen.get(w);
							if (first == null)
								seen.put(w, Long.valueOf(System.currentTimeMillis()));
							else if (System.currentTimeMillis() - first.longValue() > 5000) {
								Component c = ((JDialog) w).getContentPane().getComponent(0);
								System.err.println("unanswered dialog: " + (c instanceof JOptionPane ? ((JOptionPane) c).getMessage() : ((JDialog) w).getTitle()));
								w.dispose();
							}
						}
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		closer.setDaemon(true);
		closer.start();
	}

	public static ToftPanel open(Class uiClass) {
		for (Object o : DeskTop.getFuncRegisterVOs()) {
			FuncRegisterVO vo = (FuncRegisterVO) o;
			if (vo.getClassName().equals(uiClass.getName()))
				return DeskTop.createPanel(vo);
		}
		throw new AssertionError("no menu entry for " + uiClass.getName());
	}

	/** Runs the action; each dialog it shows is handed to the answer, which must close it. Returns how many were. */
	public static int withDialog(final DialogAnswer answer, Runnable action) {
		final Set answered = new HashSet();
		final boolean[] done = new boolean[1];
		Thread watcher = new Thread() {
			public void run() {
				while (!done[0]) {
					for (final Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && answered.add(w)) {
							// A window is showing as soon as show() sets it visible, under the tree lock that show() holds
							// until it has queued the window's shown event; an option pane resets its value when that
							// event comes, so an answer queued before it is lost (showConfirmDialog gives CLOSED_OPTION).
							// Waiting for the lock queues the answer after the event.
							synchronized (w.getTreeLock()) {
							}
							try {
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										answer.answer((JDialog) w);
									}
								});
							} catch (InterruptedException e) {
								return;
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
		try {
			action.run();
		} finally {
			done[0] = true;
			// the watcher ends before the caller goes on: under load it would otherwise answer the next action's dialogs
			watcher.interrupt();
			try {
				watcher.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return answered.size();
	}

	/** Clicks OK (确定) where the dialog has it, else its first button: Yes / OK. */
	public static final DialogAnswer YES = new DialogAnswer() {
		public void answer(JDialog dialog) {
			if (!click(dialog, "确定"))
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
