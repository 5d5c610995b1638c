// Stand-in for the gbu platform's find dialog: a text field and a find button; the caller gives the button its action.
package gbu.ui.foundation.util;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FindDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	/** What to find. */
	public JTextField text = new JTextField(15);

	/** Finds the next match (its action is set by the caller). */
	public JButton find = new JButton("查找");

	public FindDlg(Frame owner) {
		super(owner, "查找", false);
		getContentPane().setLayout(new FlowLayout());
		getContentPane().add(new JLabel("查找内容:"));
		getContentPane().add(text);
		getContentPane().add(find);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}
}
