package nc.ui.eprk;

import gbu.bs.foundation.HibernateUtil;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.FileChooserPane;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/** What the system-management screen tests share: the messages a job shows, files given to its choosers, rows put in directly. */
public class SystemScreenTestSupport {

	/** Runs the action, every dialog answered yes / OK; returns the messages shown, a line each. */
	public static String messages(Runnable action) {
		return answer(null, action);
	}

	/**
	 * Runs the action: a file chooser takes this file (a folder: the file of the name it proposes there), a file
	 * field in a dialog its path; every dialog is then answered yes / OK. Returns the messages shown, a line each.
	 */
	public static String answer(final File file, Runnable action) {
		final StringBuilder sb = new StringBuilder();
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				try {
					answerDialog(dialog);
				} catch (RuntimeException e) {
					e.printStackTrace();
					dialog.dispose();
				}
			}

			private void answerDialog(JDialog dialog) {
				JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
				if (chooser != null) {
					// a folder keeps the name the chooser proposes, unless folders are chosen
					boolean keepName = file.isDirectory() && chooser.getFileSelectionMode() == JFileChooser.FILES_ONLY;
					chooser.setSelectedFile(keepName ? new File(file, chooser.getSelectedFile().getName()) : file);
					chooser.approveSelection();
					return;
				}
				FileChooserPane pane = (FileChooserPane) find(dialog, FileChooserPane.class);
				if (pane != null)
					pane.getUITextField().setText(file.getPath());
				JOptionPane option = (JOptionPane) find(dialog, JOptionPane.class);
				Object message = option == null ? null : option.getMessage();
				if (option == null) {
					ScreenTestSupport.YES.answer(dialog);
					return;
				}
				sb.append(message instanceof Component ? text((Component) message) : String.valueOf(message)).append('\n');
				option.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		}, action);
		return sb.toString();
	}

	/** The first component of this class in c, c included; null when none. */
	public static Component find(Component c, Class type) {
		if (type.isInstance(c))
			return c;
		for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
			Component found = find(((Container) c).getComponent(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String text(Component c) {
		if (c instanceof JTextComponent)
			return ((JTextComponent) c).getText();
		if (c instanceof JLabel)
			return ((JLabel) c).getText();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++)
			sb.append(text(((Container) c).getComponent(i)));
		return sb.toString();
	}

	/** Selects the list rows whose property has this value; returns how many. */
	public static int select(BaseManagerUI ui, String property, Object value) {
		JTable table = ui.getBillTable().getTable();
		table.clearSelection();
		List rows = ui.getBillTable().getModel().getRows();
		int n = 0;
		for (int i = 0; i < rows.size(); i++)
			if (value.equals(ValueObjectUtil.getProperty(rows.get(i), property))) {
				table.addRowSelectionInterval(i, i);
				n++;
			}
		return n;
	}

	/** Runs a statement on the test database. */
	public static void sql(String sql, Object... args) {
		try {
			HibernateUtil.getSessionFactory();
			Connection c = DriverManager.getConnection(System.getProperty("db.url", HibernateUtil.DEFAULT_URL), "sa", "");
			try {
				PreparedStatement ps = c.prepareStatement(sql);
				for (int i = 0; i < args.length; i++)
					ps.setObject(i + 1, args[i]);
				ps.executeUpdate();
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
