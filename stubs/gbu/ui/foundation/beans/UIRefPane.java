// Stand-in for the gbu platform's reference field: a text field showing the picked row's name and a button that opens the picker.
package gbu.ui.foundation.beans;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.ref.RefDialog;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UIRefPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private BaseRefModel refModel;

	private JTextField textField = new JTextField(12);

	private JButton button = new JButton("...");

	public UIRefPane() {
		super(new BorderLayout());
		textField.setEditable(false);
		add(textField, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (new RefDialog(UIRefPane.this, refModel).showModal())
					showSelected();
			}
		});
	}

	public BaseRefModel getRefModel() {
		return refModel;
	}

	public void setRefModel(BaseRefModel refModel) {
		this.refModel = refModel;
	}

	public JTextField getUITextField() {
		return textField;
	}

	public String getRefPK() {
		return refModel.getPkValue();
	}

	public String getRefCode() {
		return refModel.getRefCodeValue();
	}

	public String getRefName() {
		return refModel.getRefNameValue();
	}

	/** The picked row as the model's reference value, or null. */
	public AbstractRefDataVO getVO() {
		return refModel.getVO();
	}

	/** Picks the row with this pk from the model's rows. */
	public void setPK(String pk) {
		refModel.setPkValue(pk);
		showSelected();
	}

	/** Shows a value the form already holds; its pk picks the row when the model lists it. */
	public void setVO(AbstractRefDataVO vo) {
		refModel.setPkValue(vo == null ? null : vo.getPk());
		showSelected();
		if (vo != null && refModel.getPkValue() == null) {
			refModel.setSelectedVO(vo);
			textField.setText(vo.getShowName());
		}
	}

	private void showSelected() {
		String name = refModel.getPkValue() == null ? null : getRefName();
		textField.setText(name == null ? (refModel.getPkValue() == null ? "" : getRefCode()) : name);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
