package nc.ui.eprk;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.springframework.binding.form.support.DefaultFormModel;

/**
 * The business application tests' own rows (packages with an info package each), SQL on the test database, answers to the dialogs of the
 * package screens and a small SMTP server on this machine.
 */
class BusinessSumTestData {

	private static int seq = 100;

	static Object[] row(String sql, Object... args) throws Exception {
		gbu.bs.foundation.HibernateUtil.getSessionFactory();
		Connection c = DriverManager.getConnection(System.getProperty("db.url"), "sa", "");
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			if (!sql.trim().startsWith("select")) {
				ps.executeUpdate();
				return null;
			}
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				return null;
			Object[] row = new Object[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = rs.getObject(i + 1) instanceof java.sql.Blob ? rs.getBytes(i + 1) : rs.getObject(i + 1);
			return row;
		} finally {
			c.close();
		}
	}

	/** A package (business apply no Q1&lt;n&gt;-345-67) of the org with one info package of its type; its pk. */
	static String sum(String org, String type, int status, int isUpload) throws Exception {
		String pk = "I_T" + (++seq);
		row("insert into eprk_business_sum (pk_business_sum, pk_org, pk_businesstype, business_apply_no, sum_serialno, sum_count,"
				+ " sum_process_status, isUpload) values (?, ?, ?, ?, ?, 1, ?, ?)", pk, org, type, "Q1" + seq + "-345-67", pk, status, isUpload);
		row("insert into eprk_info_manage (pk_info_manage, serial_no, pk_businesstype, operate_org, info_status, pk_business_sum,"
				+ " total_cash) values (?, ?, ?, ?, 3, ?, 100)", pk, pk, type, org, pk);
		row("insert into eprk_info_process (pk_info_process, serial_no, pk_businesstype, operate_org, info_status, pk_business_sum,"
				+ " yearmoth_start, yearmoth, total_cash) values (?, ?, ?, ?, 3, ?, '202401', '202406', 100)", pk, pk, type, org, pk);
		return pk;
	}

	static Object value(String table, String column, String pkColumn, String pk) throws Exception {
		Object[] r = row("select " + column + " from " + table + " where " + pkColumn + " = ?", pk);
		return r == null ? null : r[0];
	}

	static Object sumValue(String pk, String column) throws Exception {
		return value("eprk_business_sum", column, "pk_business_sum", pk);
	}

	/** Queries the list for the packages made here (apply no …-345-67): other screens' packages fill more than a page. */
	static void mine(gbu.ui.foundation.base.BaseManagerUI ui) {
		((javax.swing.text.JTextComponent) ui.getQueryCardPanel().getFieldJComponent("vo.business_apply_no")).setText("-345-67");
		ui.onButtonClicked("Query");
	}

	static void select(gbu.ui.foundation.base.BaseManagerUI ui, String pk) {
		javax.swing.JTable t = ui.getBillTable().getTable();
		t.clearSelection();
		for (int r = 0; r < t.getRowCount(); r++) {
			Object vo = ui.getBillTable().getModel().getObject(t.convertRowIndexToModel(r));
			if (pk.equals(((gbu.vo.foundation.base.AbstractValueObject) vo).getPrimaryKey()))
				t.addRowSelectionInterval(r, r);
		}
	}

	static Object find(Container c, Class type) {
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp))
				return comp;
			Object found = comp instanceof Container ? find((Container) comp, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The form model of a form dialog (its field formModel). */
	static DefaultFormModel form(JDialog d) {
		try {
			Field f = d.getClass().getDeclaredField("formModel");
			f.setAccessible(true);
			return (DefaultFormModel) f.get(d);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A file chooser takes file; a message box is recorded and answered with its first option; a form dialog goes to form(). */
	static class Answers implements ScreenTestSupport.DialogAnswer {

		File file;

		List messages = Collections.synchronizedList(new ArrayList());

		Answers(File file) {
			this.file = file;
		}

		public void answer(JDialog d) {
			JFileChooser chooser = (JFileChooser) find(d, JFileChooser.class);
			JOptionPane pane = (JOptionPane) find(d, JOptionPane.class);
			if (chooser != null) {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			} else if (pane != null) {
				messages.add(pane.getMessage() instanceof String ? pane.getMessage() : text(d));
				message(pane);
			} else
				form(d);
		}

		void message(JOptionPane pane) {
			pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
		}

		void form(JDialog d) {
			ok(d);
		}

		/** Clicks 确定 once this answer is done, so that a dialog it opens is answered too. */
		void ok(final JDialog d) {
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ScreenTestSupport.click(d, "确定");
				}
			});
		}

		private static String text(Container c) {
			javax.swing.text.JTextComponent t = (javax.swing.text.JTextComponent) find(c, javax.swing.text.JTextComponent.class);
			return t == null ? "" : t.getText();
		}
	}

	/** An SMTP server on this machine that keeps each message it receives (envelope and data). */
	static class Smtp extends Thread {

		final ServerSocket server;

		final List messages = Collections.synchronizedList(new ArrayList());

		Smtp() throws Exception {
			server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
			setDaemon(true);
			start();
		}

		int port() {
			return server.getLocalPort();
		}

		public void run() {
			try {
				while (true) {
					Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
					out.write("220 localhost\r\n");
					out.flush();
					StringBuilder data = null, envelope = new StringBuilder();
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						String reply = "250 OK";
						if (data != null) {
							if (!line.equals(".")) {
								data.append(line).append('\n');
								continue;
							}
							messages.add(envelope + data.toString());
							data = null;
						} else if (line.toUpperCase().startsWith("DATA")) {
							data = new StringBuilder();
							reply = "354 go on";
						} else if (line.toUpperCase().startsWith("QUIT")) {
							out.write("221 bye\r\n");
							out.flush();
							break;
						} else
							envelope.append(line).append('\n');
						out.write(reply + "\r\n");
						out.flush();
					}
					s.close();
				}
			} catch (Exception e) {
				// closed
			}
		}
	}
}
