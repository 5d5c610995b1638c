// Stand-in for the gbu platform's card form: one labelled component per form item, bound to a form model over the bill's value object.
package gbu.ui.foundation.beans;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.MyTaskPanelGroup;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.vo.foundation.BusinessException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.springframework.beans.BeanUtils;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.ValidationMessage;
import org.springframework.binding.value.ValueModel;
import org.springframework.richclient.form.FormModelHelper;
import org.springframework.richclient.form.binding.Binder;

/**
 * The form edits the form model's bean: the components show and set the value models of its properties (buffered
 * until commit()); a user's finished change of a field calls the screen's afterFieldChanger(field), then its
 * setFieldState(). Items of
 * formItemType "Separator" draw a titled line (their parameter) instead of a field.
 */
public class BillForm extends JPanel {

	private static final long serialVersionUID = 1L;

	protected FormDef formDef;

	protected FieldDefSource fds;

	protected DefaultFormModel formModel;

	protected ToftPanel ui;

	private boolean editable;

	/** field -> binding, in form order */
	private Map bindings = new LinkedHashMap();

	private Map labels = new HashMap();

	private MyTaskPanelGroup cardHeaderPanel;

	/** A form over a new object of the class, its required fields those that do not allow null. */
	public BillForm(FormDef formDef, FieldDefSource fds, Class voClass, ToftPanel ui) {
		this(formDef, fds, createFormModel(voClass, fds), ui);
	}

	private static DefaultFormModel createFormModel(Class voClass, FieldDefSource fds) {
		DefaultFormModel model = FormModelHelper.createFormModel(BeanUtils.instantiateClass(voClass));
		model.setFieldFaceSource(new BillFaceDescriptorSource(fds));
		BillRuleSource rules = new BillRuleSource();
		rules.setFieldDefSource(fds);
		model.setValidator(new org.springframework.binding.validation.support.RulesValidator(model, rules));
		return model;
	}

	public BillForm(FormDef formDef, FieldDefSource fds, DefaultFormModel formModel, ToftPanel ui) {
		super(new BorderLayout());
		this.formDef = formDef;
		this.fds = fds;
		this.formModel = formModel;
		this.ui = ui;
		JPanel fields = new JPanel(new GridBagLayout());
		FormItemDef[] items = formDef.getFormItemDefs();
		int cell = 0;
		for (int i = 0; i < items.length; i++) {
			if ("Separator".equals(items[i].getFormItemType())) {
				cell = addSeparator(fields, items[i].getParameter(), cell);
				continue;
			}
			final String field = items[i].getField();
			FieldDef def = fds.getFieldDef(field);
			Map context = new HashMap();
			context.put(BinderReg.FIELD_DEF, def);
			Binder binder = BinderReg.getBinder(def == null ? null : def.getComponent());
			if (binder == null)
				binder = BinderReg.getBinder(null);
			BinderReg.FieldBinding binding = (BinderReg.FieldBinding) binder.bind(formModel, field, context);
			binding.addEditListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fieldChanged(field);
				}
			});
			bindings.put(field, binding);
			JLabel label = new JLabel((def != null && def.isNotNull() ? "*" : "") + (def == null ? field : def.getLabel()));
			labels.put(field, label);
			JComponent control = binding.getControl();
			addField(fields, label, control instanceof JTextArea ? new JScrollPane(control) : control, cell++);
		}
		GridBagConstraints rest = new GridBagConstraints();
		rest.gridy = cell / 2 + 1;
		rest.weighty = 1;
		fields.add(new JPanel(), rest);
		cardHeaderPanel = new MyTaskPanelGroup();
		cardHeaderPanel.setTitle(formDef.getName() == null ? "" : formDef.getName());
		cardHeaderPanel.add(fields);
		add(cardHeaderPanel, BorderLayout.NORTH);
		setEditable(false);
	}

	private static void addField(JPanel panel, JLabel label, JComponent comp, int cell) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 6, 3, 6);
		c.gridx = (cell % 2) * 2;
		c.gridy = cell / 2;
		c.anchor = GridBagConstraints.EAST;
		panel.add(label, c);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(comp, c);
	}

	/** A titled line on a row of its own; the next field starts the row after it. */
	private static int addSeparator(JPanel panel, String title, int cell) {
		int row = (cell + 1) / 2;
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.gridx = 0;
		c.insets = new Insets(6, 6, 3, 6);
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(title == null ? "" : title), c);
		c.gridx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JSeparator(), c);
		return (row + 1) * 2;
	}

	/**
	 * A user's change of the field: the screen's afterFieldChanger, then (also where the screen's afterFieldChanger
	 * does not call the base one) its field state anew: editable fields, pickers' conditions; a stored row's key stays locked.
	 */
	protected void fieldChanged(String field) {
		if (!(ui instanceof BaseBillUI))
			return;
		BaseBillUI screen = (BaseBillUI) ui;
		screen.afterFieldChanger(field);
		if (!editable)
			return;
		screen.setFieldState();
		String[] keys = screen.isCreatingNew() ? null : screen.getKeyFields();
		for (int i = 0; keys != null && i < keys.length; i++)
			if (getFormComponent(keys[i]) != null)
				setFieldEditable(keys[i], false);
	}

	public DefaultFormModel getFormModel() {
		return formModel;
	}

	/** The value model of a property of the bean. */
	public ValueModel getValueModel(String field) {
		return formModel.getValueModel(field);
	}

	/** The panel of the fields (a task pane group). */
	public MyTaskPanelGroup getCardHeaderPanel() {
		return cardHeaderPanel;
	}

	/** The field's component; a text area's is the area itself. */
	public JComponent getFormComponent(String field) {
		BinderReg.FieldBinding b = (BinderReg.FieldBinding) bindings.get(field);
		return b == null ? null : b.getControl();
	}

	/** field -> its label (JLabel). */
	public Map getLabelcomponent() {
		return labels;
	}

	public JLabel getFormComponentLabel(String field) {
		return (JLabel) labels.get(field);
	}

	public JComponent getControl() {
		return this;
	}

	public Object getFormObject() {
		return formModel.getFormObject();
	}

	/** Shows the object's values; null gives a fresh object of the same class. The form stays as editable as it was. */
	public void setFormObject(Object obj) {
		formModel.setFormObject(obj);
		formModel.setEnabled(editable);
	}

	/**
	 * Writes the fields' values into the form object. An editable form whose values break its rules (a required
	 * field left empty...) is refused, with the messages.
	 */
	public void commit() {
		for (Iterator it = bindings.values().iterator(); it.hasNext();) {
			BinderReg.FieldBinding b = (BinderReg.FieldBinding) it.next();
			b.flush();
			if (b.getError() != null)
				throw new BusinessException("[" + formModel.getDisplayName(b.getProperty()) + "]" + b.getError());
		}
		if (editable && !formModel.isCommittable()) {
			StringBuilder sb = new StringBuilder();
			for (Iterator it = formModel.getValidationResults().getMessages().iterator(); it.hasNext();)
				sb.append(sb.length() == 0 ? "" : "\n").append(((ValidationMessage) it.next()).getMessage());
			throw new BusinessException(sb.toString());
		}
		formModel.commit();
	}

	/** The field's value as the form holds it now (before commit), of the property's type. */
	public Object getValue(String field) {
		BinderReg.FieldBinding b = (BinderReg.FieldBinding) bindings.get(field);
		if (b != null)
			b.flush();
		return formModel.getValueModel(field).getValue();
	}

	/** Sets the field's value and shows it, also where the bean already held it (a screen set the bean first). */
	public void setValue(String field, Object value) {
		formModel.getValueModel(field).setValue(value);
		if (bindings.get(field) != null)
			((BinderReg.FieldBinding) bindings.get(field)).showValue();
	}

	public boolean isEditable() {
		return editable;
	}

	/** Fields defined editable="false" stay locked. */
	public void setEditable(boolean editable) {
		this.editable = editable;
		for (Iterator it = bindings.keySet().iterator(); it.hasNext();) {
			String field = (String) it.next();
			FieldDef def = fds.getFieldDef(field);
			formModel.getFieldMetadata(field).setEnabled(def == null || def.isEditable());
		}
		formModel.setEnabled(editable);
		if (ui != null)
			ui.updateButtons();
	}

	/** Editable, these fields (the key of a stored row) locked. */
	public void setEditable(String[] lockedFields) {
		setEditable(true);
		for (int i = 0; lockedFields != null && i < lockedFields.length; i++)
			setFieldEditable(lockedFields[i], false);
	}

	public void setFieldEditable(String field, boolean editable) {
		formModel.getFieldMetadata(field).setEnabled(editable);
	}
}
