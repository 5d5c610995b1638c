package nc.ui.eprk;

import gbu.ui.foundation.beans.UIRefPane;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * FormAnswers every dialog: a file chooser picks the file, an input panel gets the text, a message is noted; then OK
 * (or the button given to button()) is clicked.
 */
public class FormAnswers implements ScreenTestSupport.DialogAnswer {

	public final List messages = new ArrayList();

	private String text;

	private File file;

	private String button = "确定";

	private String pick;

	private String refPk;

	/** The rows the picker of the last dialog with a reference field offered. */
	public String refRows;

	public FormAnswers text(String text) {
		this.text = text;
		return this;
	}

	public FormAnswers file(File file) {
		this.file = file;
		return this;
	}

	/** In a picker, the row that shows this text. */
	public FormAnswers pick(String pick) {
		this.pick = pick;
		return this;
	}

	/** In the first dialog holding a reference field, the pk it takes. */
	public FormAnswers refPk(String refPk) {
		this.refPk = refPk;
		return this;
	}

	public FormAnswers button(String button) {
		this.button = button;
		return this;
	}

	public void answer(JDialog dialog) {
		JFileChooser chooser = (JFileChooser) find(dialog, JFileChooser.class);
		if (chooser != null) {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return;
		}
		Component c = dialog.getContentPane().getComponentCount() == 0 ? null : dialog.getContentPane().getComponent(0);
		if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String)
			messages.add(((JOptionPane) c).getMessage());
		UIRefPane ref = (UIRefPane) find(dialog, UIRefPane.class);
		if (refPk != null && ref != null) {
			refRows = ref.getRefModel().getData().toString();
			ref.setPK(refPk);
			refPk = null;
		}
		JTable table = (JTable) find(dialog, JTable.class);
		for (int r = 0; pick != null && table != null && r < table.getRowCount(); r++)
			for (int col = 0; col < table.getColumnCount(); col++)
				if (pick.equals(String.valueOf(table.getValueAt(r, col))))
					table.setRowSelectionInterval(r, r);
		JTextField field = (JTextField) find(dialog, JTextField.class);
		if (text != null && field != null)
			field.setText(text);
		String[] names = { button, "OK", "Yes", "是" };
		for (int i = 0; i < names.length; i++)
			if (ScreenTestSupport.click(dialog, names[i]))
				return;
		ScreenTestSupport.click(dialog, null);
	}

	/** Clicks the screen's button, answering its dialogs. */
	public static FormAnswers click(final gbu.ui.foundation.frame.ToftPanel ui, final String code, FormAnswers answers) {
		ScreenTestSupport.withDialog(answers, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
		return answers;
	}

	/** Presses a Swing button, answering its dialogs. */
	public static FormAnswers press(final javax.swing.AbstractButton button, FormAnswers answers) {
		ScreenTestSupport.withDialog(answers, new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		return answers;
	}

	public String all() {
		return messages.toString();
	}

	static Component find(Container c, Class type) {
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp))
				return comp;
			if (comp instanceof Container) {
				Component found = find((Container) comp, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
