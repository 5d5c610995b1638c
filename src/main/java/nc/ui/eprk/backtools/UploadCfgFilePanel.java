/*
 * A Swing panel that copies a local file into a folder under the directory named by the client
 * environment's URL, and logs any failure in a read-only text area. The user picks or types a
 * source path through localClicked, types a relative target folder, and then commitClicked builds
 * the target path, asks before overwriting, creates any missing folders and copies the bytes.
 * resetClicked clears both path fields and the log. main shows the panel in a bare frame for a
 * standalone run.
 */
package nc.ui.eprk.backtools;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.BusinessException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class UploadCfgFilePanel extends JPanel {
	/**
	 * local_path holds the source file's absolute path and remote_path a folder relative to the
	 * client base directory; commitClicked reads both at click time.
	 */
	private final JTextField local_path;
	private final JTextField remote_path;
	private final JTextArea logtext;

	public UploadCfgFilePanel() {
		setLayout(new BorderLayout());

		JSplitPane jsp = new JSplitPane();
		jsp.setOrientation(JSplitPane.VERTICAL_SPLIT);
		add(jsp, BorderLayout.CENTER);

		JScrollPane jsp1 = new JScrollPane();
		jsp.setLeftComponent(jsp1);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		jsp1.setViewportView(panel);

		JPanel panel2 = new JPanel();
		panel2.setBounds(0, 0, 494, 20);
		panel.add(panel2);

		JButton local = new JButton();

		local.setText("本地文件");
		local.setFont(new Font("宋体", 0, 12));
		local.setBounds(100, 30, 101, 25);
		local.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				localClicked(evt);
			}
		});
		panel.add(local);

		local_path = new JTextField();
		local_path.setFont(new Font("宋体", 0, 12));
		local_path.setBounds(250, 30, 401, 25);
		panel.add(local_path);

		JLabel remote = new JLabel();
		remote.setText("服务器路径");
		remote.setFont(new Font("宋体", 0, 12));
		remote.setBounds(100, 80, 101, 25);
		panel.add(remote);

		remote_path = new JTextField();
		remote_path.setFont(new Font("宋体", 0, 12));
		remote_path.setBounds(250, 80, 401, 25);
		panel.add(remote_path);

		JLabel notelab = new JLabel();
		notelab.setText("相对路径（如：webapps/config）");
		notelab.setFont(new Font("宋体", 0, 12));
		notelab.setBounds(680, 80, 180, 25);
		panel.add(notelab);

		JButton commit = new JButton();
		commit.setText("执行");
		panel.add(commit);
		commit.setFont(new Font("宋体", 0, 12));
		commit.setBounds(400, 140, 101, 23);
		commit.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				commitClicked(evt);
			}
		});

		JButton reset = new JButton();
		reset.setText("清除");
		panel.add(reset);
		reset.setFont(new Font("宋体", 0, 12));
		reset.setBounds(550, 140, 101, 23);
		reset.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				resetClicked(evt);
			}
		});

		panel.add(panel2, BorderLayout.CENTER);

		JScrollPane jsp2 = new JScrollPane();
		jsp.setRightComponent(jsp2);

		JScrollPane jsp3 = new JScrollPane();
		logtext = new JTextArea();
		logtext.setPreferredSize(new Dimension(748, 131));
		logtext.setBorder(BorderFactory.createBevelBorder(1));
		logtext.setEditable(false);
		logtext.setFont(new Font("宋体", 0, 12));
		jsp3.getViewport().add(logtext);

		jsp2.getViewport().add(jsp3);
		// Places the split divider 260 pixels down, so the form gets the top pane and the log
		// scroll pane fills the rest.
		jsp.setDividerLocation(260);
	}

	protected void resetClicked(MouseEvent evt) {
		local_path.setText("");
		remote_path.setText("");
		logtext.setText("");
	}

	protected void commitClicked(MouseEvent evt) {
		try {
			String remote = "";
			URL url = ClientENV.getInstance().getUrl();
			remote = new File(url.toURI()).getPath();
			// Adds a separator before the relative folder; for example, base "/srv/app" plus
			// "webapps/config" plus file "a.xml" gives "/srv/app/webapps/config/a.xml".
			if (!remote.endsWith("/")) {
				remote += "/";
			}
			remote += this.remote_path.getText();

			File local_file = new File(this.local_path.getText());
			// With an empty folder field the path already ends in "/", so no second separator is
			// added and the file lands directly in the base directory.
			if (!remote.endsWith("/")) {
				remote += "/";
			}
			remote += local_file.getName();
			File remote_file = new File(remote);
			// The overwrite prompt comes before the source check, so the user may confirm an
			// overwrite and then be told the local file is missing.
			if ((null != remote_file) && (remote_file.exists())) {
				int dialogResult = show_YESNO_DLG("文件已存在,是否覆盖?");
				// 0 is JOptionPane.YES_OPTION; answering No or closing the dialog leaves the existing target untouched.
				if (dialogResult != 0) {
					return;
				}
			}
			if (!local_file.exists()) {
				JOptionPane.showMessageDialog(this, "本地文件不存在");
				// The BusinessException is caught by the handler below, which logs it and rethrows
				// it.
				throw new BusinessException("本地文件不存在");
			}
			if (!remote_file.exists()) {
				// create the target directory, not the file itself
				File parent = remote_file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
			}

			FileInputStream input = new FileInputStream(local_file);
			byte[] data;
			try {
				// The whole file is buffered in memory, with its length cast to int, before the
				// target is opened.
				data = new byte[(int) local_file.length()];
				input.read(data);
			} finally {
				input.close();
			}
			// Opening the stream truncates an existing target, which the user has already agreed
			// to overwrite.
			FileOutputStream output = new FileOutputStream(remote_file);
			try {
				output.write(data);
			} finally {
				output.close();
			}
		} catch (Exception e) {
			// The error is logged in the text area first, then rethrown wrapped in a
			// RuntimeException to the calling listener.
			logtext.append(e.toString() + "\n");
			throw new RuntimeException(e);
		}
	}

	protected void localClicked(MouseEvent evt) {
		JFileChooser filechooser = new JFileChooser("C:\\");
		// Mode 0 is JFileChooser.FILES_ONLY, so folders can't be chosen.
		filechooser.setFileSelectionMode(0);
		int result = filechooser.showOpenDialog(this);
		// 1 is JFileChooser.CANCEL_OPTION; cancelling leaves the existing path text unchanged.
		if (result == 1) {
			return;
		}
		this.local_path.setText(filechooser.getSelectedFile().getAbsolutePath());
	}

	/**
	 * Shows the message in an uneditable editor pane that takes the frame's background, and
	 * returns JOptionPane's answer, where option type 0 is YES_NO_OPTION and 0 means Yes.
	 */
	public int show_YESNO_DLG(String message) {
		JEditorPane editpane = new JEditorPane();
		editpane.setText(message);
		editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
		editpane.setEditable(false);
		editpane.setPreferredSize(new Dimension(360, 120));
		JScrollPane jspane = new JScrollPane(editpane);
		jspane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		return JOptionPane.showConfirmDialog(this, jspane, "请确定", 0);
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		UploadCfgFilePanel ui = new UploadCfgFilePanel();
		frame.add(ui);
		frame.setVisible(true);
	}
}
