// Stand-in for the gbu platform's file chooser field: the path of a local file, picked with a button.
package gbu.ui.foundation.beans;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileChooserPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTextField textField = new JTextField(12);

	private JButton button = new JButton("...");

	public FileChooserPane() {
		super(new BorderLayout());
		add(textField, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				if (getSelectedFile() != null)
					chooser.setSelectedFile(getSelectedFile());
				if (chooser.showOpenDialog(FileChooserPane.this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null)
					textField.setText(chooser.getSelectedFile().getPath());
			}
		});
	}

	public JTextField getUITextField() {
		return textField;
	}

	/** The file whose path the field holds; null when it is empty. */
	public File getSelectedFile() {
		String path = textField.getText().trim();
		return path.length() == 0 ? null : new File(path);
	}

	public void clear() {
		textField.setText("");
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
