// Stand-in for the gbu platform's file field: shows a file's name; upload reads a local file, download saves the stored (or just chosen) file.
package gbu.ui.foundation.beans;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.util.foundation.FileUtils;
import gbu.vo.foundation.ref.Pub_blobRefVO;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The value is a Pub_blobRefVO: pk = the row holding the stored file, name = the file's name, tempfile = the bytes
 * of a file just chosen (not yet saved). The chosen file's path is kept in the client property "FILEPATH".
 */
public class BlobRefPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private BlobRefModel refModel = new BlobRefModel();

	private Pub_blobRefVO vo;

	private JTextField textField = new JTextField(12);

	private JButton uploadbutton = new JButton("上传");

	private JButton downloadbutton = new JButton("下载");

	private JButton deletebutton = new JButton("删除");

	public BlobRefPane() {
		this(true);
	}

	/** download: whether the pane offers to save the file. */
	public BlobRefPane(boolean download) {
		super(new BorderLayout());
		downloadbutton.setVisible(download);
		textField.setEditable(false);
		add(textField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new java.awt.GridLayout(1, 3));
		buttons.add(uploadbutton);
		buttons.add(downloadbutton);
		buttons.add(deletebutton);
		add(buttons, BorderLayout.EAST);
		uploadbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				upload();
			}
		});
		downloadbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				download();
			}
		});
		deletebutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				putClientProperty("FILEPATH", null);
				setVO(null);
				fireValueChanged();
			}
		});
		updateButtons();
	}

	public BlobRefModel getRefModel() {
		return refModel;
	}

	/** Takes the model of a stored file (its row key, name, table). */
	public void setRefModel(BlobRefModel refModel) {
		this.refModel = refModel;
		updateButtons();
	}

	public void setTable_name(String table_name) {
		refModel.setTable_name(table_name);
	}

	public void setPk_fieldName(String pk_fieldName) {
		refModel.setPk_fieldName(pk_fieldName);
	}

	public void setBlob_fieldName(String blob_fieldName) {
		refModel.setBlob_fieldName(blob_fieldName);
	}

	public void setFile_path(String file_path) {
		refModel.setFile_path(file_path);
	}

	/** The browse (upload) button. */
	public JButton getBbutton() {
		return uploadbutton;
	}

	public JButton getDownloadbutton() {
		return downloadbutton;
	}

	public JButton getDeletebutton() {
		return deletebutton;
	}

	public JTextField getUITextField() {
		return textField;
	}

	public Pub_blobRefVO getVO() {
		return vo;
	}

	/** Shows the file; a stored file's row key is taken into the model (no file: no key). */
	public void setVO(Pub_blobRefVO vo) {
		this.vo = vo;
		if (vo == null || vo.getPk() != null)
			refModel.setPk(vo == null ? null : vo.getPk());
		textField.setText(vo == null || vo.getName() == null ? "" : vo.getName());
		updateButtons();
	}

	public String getText() {
		return textField.getText();
	}

	/** Chooses a local file: its bytes become the value, to be saved with the bill. */
	public void upload() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
			return;
		File file = chooser.getSelectedFile();
		Pub_blobRefVO chosen = new Pub_blobRefVO();
		chosen.setPk(vo == null ? refModel.getPk() : vo.getPk());
		chosen.setName(file.getName());
		chosen.setTempfile(FileUtils.readFile(file));
		putClientProperty("FILEPATH", file.getPath());
		setVO(chosen);
		fireValueChanged();
	}

	/** The file's bytes: those just chosen, else the stored ones read by the row key. */
	public byte[] getBytes() {
		if (vo != null && vo.getTempfile() != null)
			return vo.getTempfile();
		String pk = vo != null && vo.getPk() != null ? vo.getPk() : refModel.getPk();
		String table = refModel.getTable_name() != null ? refModel.getTable_name() : refModel.getCode();
		SimpleBusiness business = (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
		// a model of the table eprk_pub_blob (a Pub_blobRefVO's store) that names no columns
		if (pk != null && refModel.getPk_fieldName() == null && "eprk_pub_blob".equalsIgnoreCase(table))
			return business.getBytesFromDirOrData("eprk_pub_blob", "pk_pub_blob", "data", pk, "filepath");
		if (pk == null || table == null || refModel.getPk_fieldName() == null)
			return null;
		return business.getBytesFromDirOrData(table, refModel.getPk_fieldName(),
				refModel.getBlob_fieldName() == null ? "null" : refModel.getBlob_fieldName(), pk, refModel.getFile_path());
	}

	/** Saves the file under a name the user chooses. */
	public void download() {
		byte[] bytes = getBytes();
		if (bytes == null) {
			JOptionPane.showMessageDialog(this, "没有可下载的文件");
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(getText().length() > 0 || refModel.getName() == null ? getText() : refModel.getName()));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
			return;
		try {
			FileOutputStream out = new FileOutputStream(chooser.getSelectedFile());
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("保存文件失败:" + e.getMessage(), e);
		}
	}

	public void addValueChangedListener(ValueChangedListener l) {
		listenerList.add(ValueChangedListener.class, l);
	}

	/** Tells the listeners the user chose or removed the file. */
	protected void fireValueChanged() {
		ValueChangedListener[] ls = listenerList.getListeners(ValueChangedListener.class);
		for (int i = 0; i < ls.length; i++)
			ls[i].valueChanged(new ValueChangedEvent(this, vo));
	}

	/** Upload and delete follow the field's state; download stays on while there is a file. */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateButtons();
	}

	private void updateButtons() {
		uploadbutton.setEnabled(isEnabled());
		deletebutton.setEnabled(isEnabled() && vo != null);
		downloadbutton.setEnabled(vo != null && vo.getName() != null || refModel.getPk() != null);
	}
}
