/*
 * Builds a modal import dialog whose rows depend on the flags: a company reference, a month field
 * filled from the work date, a record count field, the first file and an optional second file. OK
 * runs onOK, which reads the file fields, checks them and the other fields, and only on success
 * sets exe and closes. Cancel closes without setting exe. Callers test isExe before using
 * getFFile, getSFile, getpkCorp, getCurMonth and getRowsCount. Each of these getters returns null
 * for a row that was not built.
 */
package gbu.ui.eprk.dialog;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.pub.beans.UIDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.ui.eprk.ref.CorporationRef;

/**
 * 导入选项: the files to import and, as the import type's configuration asks, the company, the month
 * (yyyyMM) and the number of records.
 */
public class DataInputDialog extends UIDialog {

	private static final long serialVersionUID = 1L;

	private UIRefPane corpRef;

	private JTextField monthField;

	private JTextField rowsField;

	private JTextField file1Field;

	private JTextField file2Field;

	private File fFile;

	private File sFile;

	/**
	 * Set only once onOK passes every check; it stays false after Cancel.
	 */
	private boolean exe;

	public DataInputDialog(String title, Component parent, boolean bcorp, boolean bplan, boolean bMonth, boolean bRowsCount,
			String file1name, boolean bfile2, String file2name) {
		super(parent instanceof java.awt.Container ? (java.awt.Container) parent : null);
		setTitle(title);
		setModal(true);
		JPanel items = new JPanel(new GridLayout(0, 2, 6, 4));
		if (bcorp) {
			corpRef = new UIRefPane();
			corpRef.setRefModel(new CorporationRef());
			items.add(new JLabel("公司"));
			items.add(corpRef);
		}
		if (bMonth) {
			String workDate = ClientENV.getInstance().getWorkDate();
			// Takes characters 0-3 and 5-6 of the work date, so a date in yyyy-MM-dd form becomes
			// yyyyMM; with no work date the field starts empty.
			monthField = new JTextField(workDate == null ? "" : workDate.substring(0, 4) + workDate.substring(5, 7));
			items.add(new JLabel("月份(yyyyMM)"));
			items.add(monthField);
		}
		if (bRowsCount) {
			rowsField = new JTextField();
			items.add(new JLabel("导入记录数"));
			items.add(rowsField);
		}
		// A null or empty label falls back to the default text, for the second file too.
		file1Field = addFile(items, file1name == null || file1name.length() == 0 ? "导入文件" : file1name);
		if (bfile2)
			file2Field = addFile(items, file2name == null || file2name.length() == 0 ? "导入文件2" : file2name);
		JPanel buttons = new JPanel();
		JButton ok = new JButton("确定");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});
		JButton cancel = new JButton("取消");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeCancel();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(items, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/** A file name field and a button that chooses the file. */
	private JTextField addFile(JPanel items, String label) {
		final JTextField field = new JTextField(24);
		JButton choose = new JButton("...");
		choose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				// Only the chosen path is written into the text field; the File is built in onOK,
				// so a path typed by hand is handled the same way.
				if (chooser.showOpenDialog(DataInputDialog.this) == JFileChooser.APPROVE_OPTION)
					field.setText(chooser.getSelectedFile().getPath());
			}
		});
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(field, BorderLayout.CENTER);
		pane.add(choose, BorderLayout.EAST);
		items.add(new JLabel(label));
		items.add(pane);
		return field;
	}

	/** The first file is required, and the count, where asked, is a whole number. */
	public void onOK() {
		// Both files are read before any check, so they are set even when a later check fails and
		// the dialog stays open.
		fFile = file(file1Field);
		sFile = file(file2Field);
		if (fFile == null || !fFile.isFile()) {
			JOptionPane.showMessageDialog(this, "请选择导入文件");
			return;
		}
		// Accepts digits only, after trimming; an empty field fails. A digit string beyond the
		// long range passes here, but Long.valueOf then throws in getRowsCount.
		if (rowsField != null && !rowsField.getText().trim().matches("\\d+")) {
			JOptionPane.showMessageDialog(this, "导入记录数必须是整数");
			return;
		}
		// Only the shape is checked: any six digits pass, including a month number above 12.
		if (monthField != null && !monthField.getText().trim().matches("\\d{6}")) {
			JOptionPane.showMessageDialog(this, "月份格式为yyyyMM");
			return;
		}
		exe = true;
		closeOK();
	}

	private static File file(JTextField field) {
		// Blank or whitespace-only text counts as no file, as does a field that was never built.
		return field == null || field.getText().trim().length() == 0 ? null : new File(field.getText().trim());
	}

	public boolean isExe() {
		return exe;
	}

	public File getFFile() {
		return fFile;
	}

	public File getSFile() {
		return sFile;
	}

	public String getpkCorp() {
		return corpRef == null ? null : corpRef.getRefPK();
	}

	public String getCurMonth() {
		return monthField == null ? null : monthField.getText().trim();
	}

	public Long getRowsCount() {
		// Parses the text at call time, so it is meant to be called after onOK has accepted the
		// count.
		return rowsField == null ? null : Long.valueOf(rowsField.getText().trim());
	}
}
