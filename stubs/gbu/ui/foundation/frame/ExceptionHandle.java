// Stand-in for the gbu platform's error display: the message, and the stack trace under it.
package gbu.ui.foundation.frame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ExceptionHandle {

	public static void showErrDlgWithDetail(Throwable t, Component parent) {
		StringWriter trace = new StringWriter();
		if (t != null)
			t.printStackTrace(new PrintWriter(trace));
		JTextArea detail = new JTextArea(trace.toString());
		detail.setEditable(false);
		JScrollPane sp = new JScrollPane(detail);
		sp.setPreferredSize(new Dimension(500, 200));
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.add(new JLabel(t == null ? "" : String.valueOf(t.getMessage() == null ? t.toString() : t.getMessage())), BorderLayout.NORTH);
		panel.add(sp, BorderLayout.CENTER);
		JOptionPane.showMessageDialog(parent, panel, "错误", JOptionPane.ERROR_MESSAGE);
	}
}
