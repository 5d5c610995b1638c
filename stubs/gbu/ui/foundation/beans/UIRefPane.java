// Stand-in for the gbu platform's reference field: a text field showing the picked row's name and a button that opens the picker.
package gbu.ui.foundation.beans;

import gbu.ui.bd.ref.UFRefGridUI;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.ref.RefDialog;
import gbu.ui.pub.beans.UIDialog;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

/**
 * With setRefNodeName("日历") the field is a date field without a model: the text is typed (or picked from a
 * spinner) as yyyy-MM-dd and getRefPK() gives it.
 */
public class UIRefPane extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final String CALENDAR = "日历";

	private BaseRefModel refModel;

	private String refNodeName;

	private UFRefGridUI refUI;

	private boolean multiSelectedEnabled;

	private boolean editable = true;

	private JTextField textField = new JTextField(12);

	private JButton button = new JButton("...");

	public UIRefPane() {
		super(new BorderLayout());
		textField.setEditable(false);
		add(textField, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isCalendar())
					pickDate();
				else if (refModel != null && getRefUI().showModal() == UIDialog.ID_OK) {
					showSelected();
					fireValueChanged();
				}
			}
		});
		textField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isCalendar())
					fireValueChanged();
			}
		});
		textField.addFocusListener(new java.awt.event.FocusAdapter() {
			private String before;

			public void focusGained(java.awt.event.FocusEvent e) {
				before = textField.getText();
			}

			public void focusLost(java.awt.event.FocusEvent e) {
				if (isCalendar() && !textField.getText().equals(before))
					fireValueChanged();
			}
		});
	}

	public BaseRefModel getRefModel() {
		return refModel;
	}

	public void setRefModel(BaseRefModel refModel) {
		this.refModel = refModel;
		refUI = null;
	}

	/** "日历" makes the field a date field. */
	public void setRefNodeName(String refNodeName) {
		this.refNodeName = refNodeName;
		textField.setEditable(isCalendar() && editable && isEnabled());
	}

	private boolean isCalendar() {
		return CALENDAR.equals(refNodeName);
	}

	/** Whether the field takes what is typed as the code (here the picker is the way to choose). */
	public void setReturnCode(boolean returnCode) {
	}

	public void setRefInputType(int refInputType) {
	}

	/** The pane itself: the reference whose picker getRefUI() is. */
	public UIRefPane getRef() {
		return this;
	}

	/** The picker dialog, made once per model. */
	public UFRefGridUI getRefUI() {
		if (refUI == null) {
			RefDialog dialog = new RefDialog(this, refModel);
			dialog.setMultiSelected(multiSelectedEnabled);
			refUI = dialog;
		}
		return refUI;
	}

	public void setRefUI(UFRefGridUI refUI) {
		this.refUI = refUI;
	}

	public void setMultiSelectedEnabled(boolean multiSelectedEnabled) {
		this.multiSelectedEnabled = multiSelectedEnabled;
		if (refUI instanceof RefDialog)
			((RefDialog) refUI).setMultiSelected(multiSelectedEnabled);
	}

	public JTextField getUITextField() {
		return textField;
	}

	public String getText() {
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	/** The picked row's pk; for a date field, the date typed. */
	public String getRefPK() {
		if (isCalendar() || refModel == null) {
			String text = textField.getText().trim();
			return text.length() == 0 ? null : text;
		}
		return refModel.getPkValue();
	}

	public String getRefCode() {
		return refModel == null ? getRefPK() : refModel.getRefCodeValue();
	}

	public String getRefName() {
		return refModel == null ? getRefPK() : refModel.getRefNameValue();
	}

	/** The pks of the picked rows (several when multi-selection is on); null when none is picked. */
	public String[] getRefPKs() {
		return refModel == null || refModel.getPkValue() == null ? null : refModel.getPkValues();
	}

	public String[] getRefCodes() {
		return refModel == null || refModel.getPkValue() == null ? null : refModel.getValues(refModel.getRefCodeField());
	}

	/** The picked row as the model's reference value, or null. */
	public AbstractRefDataVO getVO() {
		return refModel == null ? null : refModel.getVO();
	}

	/** Picks the row with this pk from the model's rows; for a date field, shows the date. */
	public void setPK(String pk) {
		if (isCalendar() || refModel == null) {
			textField.setText(pk == null ? "" : pk);
			return;
		}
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
		String[] names = refModel.getPkValue() == null ? null : refModel.getValues(refModel.getRefNameField());
		String[] codes = refModel.getPkValue() == null ? null : refModel.getValues(refModel.getRefCodeField());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; names != null && i < names.length; i++)
			sb.append(i == 0 ? "" : ",").append(names[i] == null ? codes[i] : names[i]);
		textField.setText(sb.toString());
	}

	private void pickDate() {
		SpinnerDateModel dates = new SpinnerDateModel();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (getRefPK() != null)
				dates.setValue(f.parse(getRefPK()));
		} catch (java.text.ParseException e) {
			// not a date yet: start from today
		}
		JSpinner spinner = new JSpinner(dates);
		spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd"));
		if (JOptionPane.showConfirmDialog(this, spinner, "日历", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			textField.setText(f.format((Date) dates.getValue()));
			fireValueChanged();
		}
	}

	public void addValueChangedListener(ValueChangedListener l) {
		listenerList.add(ValueChangedListener.class, l);
	}

	/** Tells the listeners the user picked (or typed) a value. */
	protected void fireValueChanged() {
		ValueChangedListener[] ls = listenerList.getListeners(ValueChangedListener.class);
		for (int i = 0; i < ls.length; i++)
			ls[i].valueChanged(new ValueChangedEvent(this, getRefPK()));
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled && editable);
		textField.setEditable(isCalendar() && enabled && editable);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		setEnabled(isEnabled());
	}

	public boolean isEditable() {
		return editable;
	}
}
