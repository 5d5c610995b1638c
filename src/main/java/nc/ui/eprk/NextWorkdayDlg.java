/*
 * Modal dialog that shows the current workday read-only and proposes a next workday the user may
 * change. Each of OK and Cancel records the choice in bOkOption and hides the dialog, so the
 * caller's blocking setVisible(true) returns and getNextWorkday can then read the result.
 */
package nc.ui.eprk;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.foundation.lang.UFDate;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class NextWorkdayDlg extends JDialog {
	/**
	 * Only OK sets this true; getNextWorkday returns null while it is false.
	 */
	protected boolean bOkOption = false;
	protected UIRefPane refPane;

	public NextWorkdayDlg(Frame frame, String workday) {
		super(frame);
		setTitle("下一个工作日");
		getContentPane().setLayout(null);
		this.setBounds(100, 100, 284, 170);

		JButton okBtn = new JButton();
		okBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				bOkOption = true;
				NextWorkdayDlg.this.setVisible(false);
			}
		});
		okBtn.setText("确定");
		okBtn.setBounds(43, 104, 78, 28);
		getContentPane().add(okBtn);

		JButton cancelBtn = new JButton();
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bOkOption = false;
				NextWorkdayDlg.this.setVisible(false);

			}
		});
		cancelBtn.setText("取消");
		cancelBtn.setBounds(147, 104, 78, 28);
		getContentPane().add(cancelBtn);

		JLabel nextWorkdayLabel = new JLabel();
		nextWorkdayLabel.setText("下一工作日:");
		nextWorkdayLabel.setBounds(51, 63, 78, 22);
		getContentPane().add(nextWorkdayLabel);

		UFDate curday = new UFDate(workday);
		// The proposal is simply one calendar day later; weekends and holidays are not skipped.
		UFDate nextday = curday.getDateAfter(1);

		refPane = new UIRefPane();
		refPane.setRefNodeName("日历");
		refPane.setText(nextday.toString());
		refPane.setBounds(125, 63, 100, 22);
		getContentPane().add(refPane);

		JLabel currentWorkdayLabel = new JLabel();
		currentWorkdayLabel.setText("当前工作日:");
		currentWorkdayLabel.setBounds(51, 26, 78, 22);
		getContentPane().add(currentWorkdayLabel);

		UIRefPane currentWorkdayPane = new UIRefPane();
		currentWorkdayPane.setText(workday);
		currentWorkdayPane.setRefNodeName("日历");
		currentWorkdayPane.setEnabled(false);
		currentWorkdayPane.setBounds(125, 26, 100, 22);
		getContentPane().add(currentWorkdayPane);

		this.setModal(true);
	}

	public String getNextWorkday() {
		if (bOkOption) {
			// Reads the pane's ref PK, not the text prefilled at construction.
			String nextday = this.refPane.getRefPK();
			return nextday;
		} else
			return null;
	}
}
