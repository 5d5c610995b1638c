// Stand-in for the gbu platform's card form: one labelled component per form item, bound to a value object.
package gbu.ui.foundation.beans;

import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.springframework.core.enums.LabeledEnum;
import org.springframework.core.enums.StaticLabeledEnumResolver;

public class BillForm extends JPanel {

	private static final long serialVersionUID = 1L;

	private FieldDefSource fds;

	private Class voClass;

	private ToftPanel ui;

	private Object formObject;

	private boolean editable;

	/** field -> component, in form order */
	private Map components = new LinkedHashMap();

	public BillForm(FormDef formDef, FieldDefSource fds, Class voClass, ToftPanel ui) {
		super(new GridBagLayout());
		this.fds = fds;
		this.voClass = voClass;
		this.ui = ui;
		FormItemDef[] items = formDef.getFormItemDefs();
		for (int i = 0; i < items.length; i++) {
			String field = items[i].getField();
			FieldDef def = fds.getFieldDef(field);
			JComponent comp = createComponent(field, def);
			components.put(field, comp);
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(3, 6, 3, 6);
			c.gridx = (i % 2) * 2;
			c.gridy = i / 2;
			c.anchor = GridBagConstraints.EAST;
			add(new JLabel((def != null && def.isNotNull() ? "*" : "") + (def == null ? field : def.getLabel())), c);
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			add(comp, c);
		}
		GridBagConstraints rest = new GridBagConstraints();
		rest.gridy = items.length;
		rest.weighty = 1;
		add(new JPanel(), rest);
		setEditable(false);
	}

	private JComponent createComponent(String field, FieldDef def) {
		Class type = ValueObjectUtil.getPropertyType(voClass, field);
		if (def != null && def.getRef() != null) {
			UIRefPane ref = new UIRefPane();
			try {
				ref.setRefModel((gbu.ui.foundation.ref.BaseRefModel) Class.forName(def.getRef()).getDeclaredConstructor().newInstance());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return ref;
		}
		if (def != null && def.getEnumType() != null) {
			JComboBox box = new JComboBox();
			box.addItem("");
			for (Iterator it = getLabeledEnums(def.getEnumType()).iterator(); it.hasNext();)
				box.addItem(it.next());
			return box;
		}
		if (type == Boolean.class || type == boolean.class)
			return new JCheckBox();
		JTextField text = new JTextField(15);
		if (def != null && def.getTooltip() != null)
			text.setToolTipText(def.getTooltip());
		return text;
	}

	/** The values of a labeled enum class. */
	public static Collection getLabeledEnums(String enumType) {
		try {
			return new StaticLabeledEnumResolver().getLabeledEnumSet(Class.forName(enumType));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public JComponent getFormComponent(String field) {
		return (JComponent) components.get(field);
	}

	public JComponent getControl() {
		return this;
	}

	public Object getFormObject() {
		return formObject;
	}

	/** Shows the object's values; null clears the form. */
	public void setFormObject(Object obj) {
		formObject = obj;
		for (Iterator it = components.keySet().iterator(); it.hasNext();) {
			String field = (String) it.next();
			setValue(field, obj == null ? null : ValueObjectUtil.getProperty(obj, field));
		}
	}

	/** Writes the components' values into the form object. */
	public void commit() {
		if (formObject == null)
			return;
		for (Iterator it = components.keySet().iterator(); it.hasNext();) {
			String field = (String) it.next();
			ValueObjectUtil.setProperty(formObject, field, getValue(field));
		}
	}

	/** The component's value, converted to the property's type. */
	public Object getValue(String field) {
		JComponent comp = getFormComponent(field);
		Class type = ValueObjectUtil.getPropertyType(voClass, field);
		if (comp instanceof UIRefPane) {
			UIRefPane ref = (UIRefPane) comp;
			return type != null && AbstractRefDataVO.class.isAssignableFrom(type) ? ref.getVO() : ref.getRefPK();
		}
		if (comp instanceof JCheckBox)
			return Boolean.valueOf(((JCheckBox) comp).isSelected());
		if (comp instanceof JComboBox) {
			Object item = ((JComboBox) comp).getSelectedItem();
			return item instanceof LabeledEnum ? convert(String.valueOf(((LabeledEnum) item).getCode()), type) : null;
		}
		String text = ((JTextField) comp).getText().trim();
		return text.length() == 0 ? null : convert(text, type);
	}

	private Object convert(String text, Class type) {
		try {
			if (type == Integer.class)
				return Integer.valueOf(text);
			if (type == Short.class)
				return Short.valueOf(text);
			if (type == Long.class)
				return Long.valueOf(text);
			if (type == Double.class)
				return Double.valueOf(text);
			if (type == BigDecimal.class)
				return new BigDecimal(text);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("[" + text + "]不是有效的数字");
		}
		return text;
	}

	public void setValue(String field, Object value) {
		JComponent comp = getFormComponent(field);
		if (comp instanceof UIRefPane) {
			if (value instanceof AbstractRefDataVO)
				((UIRefPane) comp).setVO((AbstractRefDataVO) value);
			else
				((UIRefPane) comp).setPK((String) value);
		} else if (comp instanceof JCheckBox) {
			((JCheckBox) comp).setSelected(Boolean.TRUE.equals(value));
		} else if (comp instanceof JComboBox) {
			JComboBox box = (JComboBox) comp;
			box.setSelectedIndex(0);
			for (int i = 1; value != null && i < box.getItemCount(); i++)
				if (String.valueOf(((LabeledEnum) box.getItemAt(i)).getCode()).equals(value.toString()))
					box.setSelectedIndex(i);
		} else if (comp instanceof JTextField) {
			((JTextField) comp).setText(value == null ? "" : value.toString());
		}
	}

	public boolean isEditable() {
		return editable;
	}

	/** Fields defined editable="false" stay locked. */
	public void setEditable(boolean editable) {
		this.editable = editable;
		for (Iterator it = components.keySet().iterator(); it.hasNext();) {
			String field = (String) it.next();
			FieldDef def = fds.getFieldDef(field);
			setFieldEditable(field, editable && (def == null || def.isEditable()));
		}
		if (ui != null)
			ui.updateButtons();
	}

	public void setFieldEditable(String field, boolean editable) {
		getFormComponent(field).setEnabled(editable);
	}
}
