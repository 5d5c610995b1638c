// Stand-in for the gbu platform's notice display: a notice's text in a scrollable dialog.
package gbu.ui.sm.desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NoticePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public NoticePanel(String content) {
		super(new BorderLayout());
		JTextArea text = new JTextArea(content == null ? "" : content);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		JScrollPane sp = new JScrollPane(text);
		sp.setPreferredSize(new Dimension(480, 300));
		add(sp, BorderLayout.CENTER);
	}

	public static void show_MSG_DLG(Component parent, String content, String title) {
		JOptionPane.showMessageDialog(parent, new NoticePanel(content), title, JOptionPane.PLAIN_MESSAGE);
	}
}
