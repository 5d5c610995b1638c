// Stand-in for the gbu platform's background banner: runs a task on a worker thread; the user may send the banner to the background.
package gbu.ui.foundation.util;

import gbu.itf.foundation.RunnableWithReturn;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * setVisible(true) starts the task (once) and shows the banner modally. It closes when the task ends if autoclose,
 * else at OK after the end; "后台运行" hides it while the task goes on (isBBack()). getRs()/getThrowable() give what the
 * task returned or threw.
 */
public class MyBannerDialog extends BannerDialog {

	private static final long serialVersionUID = 1L;

	public boolean autoclose;

	private RunnableWithReturn run;

	private volatile boolean started, done, bBack;

	private Object rs;

	private Throwable throwable;

	private JButton okButton = new JButton("确定");

	private MyBannerDialog(Component parent, RunnableWithReturn run, boolean autoclose) {
		super(parent, "正在后台处理，请稍候...");
		this.run = run;
		this.autoclose = autoclose;
		JButton backButton = new JButton("后台运行");
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bBack = true;
				MyBannerDialog.super.setVisible(false);
			}
		});
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MyBannerDialog.super.setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(backButton);
		buttons.add(okButton);
		getContentPane().add(buttons, java.awt.BorderLayout.NORTH);
		pack();
		setLocationRelativeTo(parent);
	}

	public static MyBannerDialog createBannerDialog(RunnableWithReturn run, Component parent, boolean autoclose) {
		return new MyBannerDialog(parent, run, autoclose);
	}

	public void setVisible(boolean visible) {
		if (visible && !started) {
			started = true;
			new Thread("MyBannerDialog") {
				public void run() {
					try {
						rs = MyBannerDialog.this.run.run();
					} catch (Throwable t) {
						throwable = t;
					}
					done = true;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							okButton.setEnabled(true);
							if (autoclose || bBack)
								MyBannerDialog.super.setVisible(false);
						}
					});
				}
			}.start();
		}
		if (visible) {
			bBack = false;
			if (done && autoclose)
				return;
		}
		super.setVisible(visible);
	}

	public JButton getOk() {
		return okButton;
	}

	public void setBBack(boolean bBack) {
		this.bBack = bBack;
	}

	public boolean isBBack() {
		return bBack;
	}

	public Object getRs() {
		return rs;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
