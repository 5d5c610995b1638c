// Stand-in for the gbu platform's busy banner: runs a task while a modal banner says the work is under way.
package gbu.ui.foundation.util;

import gbu.itf.foundation.RunnableWithReturn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The task runs on a worker thread while the banner blocks the screen; what it returns is returned, what it throws
 * is thrown on. Called off the event thread, the task just runs.
 */
public class BannerDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private JLabel label;

	public BannerDialog(Component parent, String text) {
		super(ComponentUtil.getWindowForComponent(parent), "请稍候");
		setModal(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		label = new JLabel(text);
		label.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		getContentPane().add(label, BorderLayout.CENTER);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		getContentPane().add(bar, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public JLabel getBannerLabel() {
		return label;
	}

	public static Object process(RunnableWithReturn run, Component parent) {
		return run(run, parent, "正在处理，请稍候...");
	}

	/** As process; the banner closes itself when the task ends. */
	public static Object processAutoClose(RunnableWithReturn run, Component parent) {
		return run(run, parent, "正在处理，请稍候...");
	}

	static Object run(final RunnableWithReturn run, Component parent, String text) {
		if (!SwingUtilities.isEventDispatchThread())
			return run.run();
		final BannerDialog banner = new BannerDialog(parent, text);
		final Object[] result = new Object[1];
		final Throwable[] error = new Throwable[1];
		Thread worker = new Thread("BannerDialog") {
			public void run() {
				try {
					result[0] = run.run();
				} catch (Throwable t) {
					error[0] = t;
				} finally {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								banner.dispose();
							}
						});
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getTargetException());
					}
				}
			}
		};
		worker.start();
		banner.setVisible(true);
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (error[0] instanceof RuntimeException)
			throw (RuntimeException) error[0];
		if (error[0] instanceof Error)
			throw (Error) error[0];
		if (error[0] != null)
			throw new RuntimeException(error[0]);
		return result[0];
	}
}
