// Stand-in for the gbu platform's binder registry: the component each kind of field is edited with, bound to a form model.
package gbu.ui.foundation.beans;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.ref.FormulaRefPane;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.pub.beans.UIComboBox;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.ref.Pub_blobRefVO;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import nc.ui.eprk.ref.Custom_refdataRef;
import nc.vo.eprk.Custom_refVO;

import org.apache.commons.lang.StringUtils;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.value.ValueModel;
import org.springframework.core.enums.LabeledEnum;
import org.springframework.richclient.form.binding.Binder;
import org.springframework.richclient.form.binding.Binding;

/**
 * Component names (FieldDef component, any case): TextField, PasswordField (or password), TextArea, CheckBox,
 * ComboBox, RefPane, Calendar (or 日历), BlobRefPane, FormulaRefPane. None: a field with a ref is a RefPane (ref
 * "日历": a Calendar), with an enumType a ComboBox, a Boolean property a CheckBox, anything else a TextField. The
 * binder's context holds the field's definition under "FieldDef_parameter".
 */
public class BinderReg {

	public static final String FIELD_DEF = "FieldDef_parameter";

	/** Client property of a combo box of enum values that is bound to no form: the enum class. */
	public static final String ENUM_CLASS = "enumClass";

	private static final String[] NAMES = { "textfield", "passwordfield", "password", "textarea", "checkbox", "combobox",
			"refpane", "uirefpane", "calendar", "日历", "blobrefpane", "formularefpane" };

	/** The binder of that component; null for a name no binder has. A null name: chosen from the field. */
	public static Binder getBinder(final String component) {
		if (component != null && component.trim().length() > 0
				&& !java.util.Arrays.asList(NAMES).contains(component.trim().toLowerCase()))
			return null;
		return new Binder() {
			public Binding bind(DefaultFormModel formModel, String property, Map context) {
				FieldDef def = context == null ? null : (FieldDef) context.get(FIELD_DEF);
				return createBinding(kind(component, def, formModel.getPropertyType(property)), formModel, property, def);
			}
		};
	}

	private static String kind(String component, FieldDef def, Class type) {
		if (component != null && component.trim().length() > 0) {
			String c = component.trim().toLowerCase();
			if (c.equals("password"))
				return "passwordfield";
			if (c.equals("uirefpane"))
				return "refpane";
			return c.equals("日历") ? "calendar" : c;
		}
		if (def != null && def.getRef() != null)
			return UIRefPane.CALENDAR.equals(def.getRef()) ? "calendar" : "refpane";
		if (def != null && def.getEnumType() != null)
			return "combobox";
		if (type == Boolean.class || type == boolean.class)
			return "checkbox";
		return "textfield";
	}

	private static FieldBinding createBinding(String kind, DefaultFormModel formModel, String property, FieldDef def) {
		FieldBinding b;
		if (kind.equals("passwordfield"))
			b = new TextBinding(new JPasswordField(15));
		else if (kind.equals("textarea")) {
			JTextArea area = new JTextArea(3, 30);
			area.setLineWrap(true);
			b = new TextBinding(area);
		} else if (kind.equals("checkbox"))
			b = new CheckBoxBinding();
		else if (kind.equals("combobox"))
			b = new ComboBoxBinding(def);
		else if (kind.equals("refpane"))
			b = new RefBinding(def);
		else if (kind.equals("calendar"))
			b = new CalendarBinding();
		else if (kind.equals("blobrefpane"))
			b = new BlobBinding();
		else if (kind.equals("formularefpane"))
			b = new FormulaBinding();
		else
			b = new TextBinding(new UITextField());
		b.init(formModel, property, def);
		return b;
	}

	/** Replaces a combo box's items; a code or label of the field's enum becomes that enum value. The bound value stays. */
	public static void setComboItems(JComboBox box, Object[] items) {
		ComboBoxBinding b = (ComboBoxBinding) box.getClientProperty(ComboBoxBinding.class);
		Class enumClass = b != null ? b.enumClass : (Class) box.getClientProperty(ENUM_CLASS);
		if (b != null)
			b.updating = true;
		box.removeAllItems();
		for (int i = 0; i < items.length; i++)
			box.addItem(enumOf(enumClass, items[i]));
		if (b != null) {
			b.updating = false;
			b.showValue();
		}
	}

	/** The enum value whose code or label this is, else the item itself. */
	static Object enumOf(Class enumClass, Object item) {
		if (enumClass == null || item == null || item instanceof LabeledEnum)
			return item;
		for (Iterator it = EnumUtil.getEnums(enumClass).iterator(); it.hasNext();) {
			LabeledEnum e = (LabeledEnum) it.next();
			if (String.valueOf(e.getCode()).equals(item.toString()) || e.getLabel().equals(item.toString()))
				return e;
		}
		return item;
	}

	/** Turns a text into a value of the type (by its String constructor); "" gives null. */
	public static Object convertText(String text, Class type) {
		if (text == null || text.trim().length() == 0)
			return null;
		if (type == null || type == String.class || type == Object.class)
			return text;
		try {
			return type.getConstructor(new Class[] { String.class }).newInstance(new Object[] { text.trim() });
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new IllegalArgumentException("[" + text + "]不是有效的值", e.getTargetException());
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * A field component kept in step with the property's value model; the user's finished edits are told to the
	 * listeners (the form calls the screen's afterFieldChanger).
	 */
	public abstract static class FieldBinding implements Binding {

		protected DefaultFormModel formModel;

		protected String property;

		protected FieldDef def;

		protected Class type;

		protected ValueModel valueModel;

		protected JComponent control;

		/** Set while the component is changed from the model, so the change is not sent back. */
		protected boolean updating;

		/** Why the text typed cannot be the property's value; null when it can. */
		protected String error;

		private List editListeners = new ArrayList();

		void init(DefaultFormModel formModel, String property, FieldDef def) {
			this.formModel = formModel;
			this.property = property;
			this.def = def;
			this.type = formModel.getPropertyType(property);
			this.valueModel = modelOf(formModel, property);
			this.control = createControl();
			valueModel.addValueChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					showValue();
				}
			});
			PropertyChangeListener enabler = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					updateEnabled();
				}
			};
			formModel.addPropertyChangeListener(DefaultFormModel.ENABLED_PROPERTY, enabler);
			formModel.getFieldMetadata(property).setEnabled(def == null || def.isEditable());
			formModel.getFieldMetadata(property).addPropertyChangeListener("enabled", enabler);
			if (def != null && def.getTooltip() != null)
				control.setToolTipText(def.getTooltip());
			showValue();
			updateEnabled();
		}

		protected ValueModel modelOf(DefaultFormModel formModel, String property) {
			return formModel.getValueModel(property);
		}

		protected abstract JComponent createControl();

		/** Shows the model's value in the component. */
		protected abstract void setControlValue(Object value);

		void showValue() {
			if (updating)
				return;
			updating = true;
			try {
				error = null;
				setControlValue(valueModel.getValue());
			} finally {
				updating = false;
			}
		}

		/** The user changed the component: its value goes to the model. */
		protected void push(Object value) {
			if (updating)
				return;
			updating = true;
			try {
				valueModel.setValue(value);
			} finally {
				updating = false;
			}
		}

		/** The user finished an edit. */
		protected void fireEdited() {
			for (Iterator it = editListeners.iterator(); it.hasNext();)
				((ActionListener) it.next()).actionPerformed(new ActionEvent(this, 0, property));
		}

		public void addEditListener(ActionListener l) {
			editListeners.add(l);
		}

		void updateEnabled() {
			control.setEnabled(formModel.isEnabled() && formModel.getFieldMetadata(property).isEnabled());
		}

		/** Sends a typed value not yet sent; nothing by default. */
		public void flush() {
		}

		public String getError() {
			return error;
		}

		public JComponent getControl() {
			return control;
		}

		public String getProperty() {
			return property;
		}
	}

	/** A text field, password field or text area; a percent field shows the fraction times 100. */
	static class TextBinding extends FieldBinding {

		private JTextComponent text;

		private Object atFocus;

		TextBinding(JTextComponent text) {
			this.text = text;
		}

		protected JComponent createControl() {
			text.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					typed();
				}

				public void removeUpdate(DocumentEvent e) {
					typed();
				}

				public void changedUpdate(DocumentEvent e) {
				}
			});
			text.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					atFocus = valueModel.getValue();
				}

				public void focusLost(FocusEvent e) {
					edited();
				}
			});
			if (text instanceof javax.swing.JTextField)
				((javax.swing.JTextField) text).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						edited();
					}
				});
			return text;
		}

		/**
		 * A field of parameter "Percent" (the screens' isPercent metadata says the same; it is not asked, as their
		 * strategies read a definition of every property asked).
		 */
		private boolean isPercent() {
			return def != null && "Percent".equals(def.getParameter());
		}

		private void typed() {
			if (updating)
				return;
			String s = text.getText().trim();
			try {
				Object v;
				if (isPercent() && s.length() > 0) {
					BigDecimal p = new BigDecimal(s.endsWith("%") ? s.substring(0, s.length() - 1).trim() : s).movePointLeft(2);
					v = convertText(p.toPlainString(), type);
				} else {
					v = convertText(s, type);
				}
				error = null;
				push(v);
			} catch (RuntimeException e) {
				error = "[" + s + "]不是有效的值";
			}
		}

		private void edited() {
			Object now = valueModel.getValue();
			if (now == null ? atFocus != null : !now.equals(atFocus))
				fireEdited();
			atFocus = now;
		}

		protected void setControlValue(Object value) {
			String s;
			if (value == null)
				s = "";
			else if (isPercent())
				s = new BigDecimal(value.toString()).movePointRight(2).stripTrailingZeros().toPlainString() + "%";
			else
				s = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
			if (!s.equals(text.getText()))
				text.setText(s);
		}

	}

	/** A check box over a Boolean, or over a "Y"/"N" text. */
	static class CheckBoxBinding extends FieldBinding {

		protected JComponent createControl() {
			final JCheckBox box = new JCheckBox();
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					push(type == String.class ? (box.isSelected() ? "Y" : "N") : Boolean.valueOf(box.isSelected()));
					fireEdited();
				}
			});
			return box;
		}

		/** A box the user may tick but never clicked sends the unticked value it shows. */
		public void flush() {
			if (valueModel.getValue() == null && control.isEnabled())
				push(type == String.class ? "N" : Boolean.FALSE);
		}

		protected void setControlValue(Object value) {
			((JCheckBox) control).setSelected(Boolean.TRUE.equals(value) || "Y".equals(value));
		}
	}

	/** A combo box of the field's enum values (first an empty item), or of the items a screen sets. */
	static class ComboBoxBinding extends FieldBinding {

		private Class enumClass;

		ComboBoxBinding(FieldDef def) {
			try {
				enumClass = def == null || def.getEnumType() == null ? null : Class.forName(def.getEnumType());
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

		protected JComponent createControl() {
			final UIComboBox box = new UIComboBox();
			box.putClientProperty(ComboBoxBinding.class, this);
			if (enumClass != null) {
				box.addItem("");
				for (Iterator it = EnumUtil.getEnums(enumClass).iterator(); it.hasNext();)
					box.addItem(it.next());
			}
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (updating)
						return;
					Object old = valueModel.getValue();
					push(valueOf(box.getSelectedItem()));
					Object now = valueModel.getValue();
					if (now == null ? old != null : !now.equals(old))
						fireEdited();
				}
			});
			return box;
		}

		Object enumOf(Object item) {
			return BinderReg.enumOf(enumClass, item);
		}

		/** An enum value gives its code; an item that is no value of the property's type (e.g. "请选择") gives null. */
		Object valueOf(Object item) {
			item = enumOf(item);
			if (item instanceof LabeledEnum)
				item = ((LabeledEnum) item).getCode();
			if (item == null || (type != null && type.isInstance(item)))
				return item;
			try {
				return convertText(item.toString(), type);
			} catch (RuntimeException e) {
				return null;
			}
		}

		protected void setControlValue(Object value) {
			JComboBox box = (JComboBox) control;
			int index = -1;
			for (int i = 0; i < box.getItemCount(); i++) {
				Object item = box.getItemAt(i);
				Object v = item instanceof LabeledEnum ? ((LabeledEnum) item).getCode() : item;
				if (value == null ? "".equals(item) : v != null && v.toString().equals(value.toString()))
					index = i;
			}
			box.setSelectedIndex(index);
		}
	}

	/** A reference field: its value is the picked row's reference value, or its pk for a text property. */
	static class RefBinding extends FieldBinding {

		private FieldDef refDef;

		RefBinding(FieldDef def) {
			refDef = def;
		}

		protected JComponent createControl() {
			final UIRefPane ref = new UIRefPane();
			try {
				BaseRefModel model = (BaseRefModel) Class.forName(refDef.getRef()).getDeclaredConstructor().newInstance();
				if (model instanceof Custom_refdataRef && refDef.getParameter() != null)
					configure((Custom_refdataRef) model, refDef);
				ref.setRefModel(model);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			ref.addValueChangedListener(new ValueChangedListener() {
				public void valueChanged(ValueChangedEvent event) {
					push(type != null && !AbstractRefDataVO.class.isAssignableFrom(type) && type != Object.class ? ref.getRefPK() : ref.getVO());
					fireEdited();
				}
			});
			return ref;
		}

		/** A custom field of type REF (SimpleBusiness.getBillDef): the lines of the custom reference its parameter names, headed by that reference's labels. */
		private static void configure(Custom_refdataRef model, FieldDef def) {
			SimpleBusiness business = (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
			Custom_refVO head = (Custom_refVO) business.load(Custom_refVO.class, def.getParameter());
			String[] labels = { "编码", "名称", "权重", "备注" };
			if (head != null) {
				labels[0] = StringUtils.defaultIfEmpty(head.getCode_label(), labels[0]);
				labels[1] = StringUtils.defaultIfEmpty(head.getName_label(), labels[1]);
				labels[3] = StringUtils.defaultIfEmpty(head.getMemo_label(), labels[3]);
			}
			model.setConfiged(true);
			model.setWherePart(" pk_custom_ref = '" + def.getParameter().replace("'", "''") + "'");
			model.setFieldNames(labels);
			model.setTitle(def.getLabel());
		}

		protected void setControlValue(Object value) {
			UIRefPane ref = (UIRefPane) control;
			if (value instanceof AbstractRefDataVO)
				ref.setVO((AbstractRefDataVO) value);
			else
				ref.setPK(value == null ? null : value.toString());
		}
	}

	/** A date typed or picked (yyyy-MM-dd). */
	static class CalendarBinding extends FieldBinding {

		protected JComponent createControl() {
			final UIRefPane ref = new UIRefPane();
			ref.setRefNodeName(UIRefPane.CALENDAR);
			ref.addValueChangedListener(new ValueChangedListener() {
				public void valueChanged(ValueChangedEvent event) {
					flush();
					fireEdited();
				}
			});
			return ref;
		}

		public void flush() {
			String pk = ((UIRefPane) control).getRefPK();
			Object now = valueModel.getValue();
			if (pk == null ? now != null : now == null || !pk.equals(now.toString())) {
				try {
					error = null;
					push(convertText(pk, type));
				} catch (RuntimeException e) {
					error = "[" + pk + "]不是有效的日期";
				}
			}
		}

		protected void setControlValue(Object value) {
			((UIRefPane) control).setPK(value == null ? null : value.toString());
		}
	}

	/** A file field over the property's converted value model or a Pub_blobRefVO property, or over the file name itself. */
	static class BlobBinding extends FieldBinding {

		private boolean converted;

		protected ValueModel modelOf(DefaultFormModel formModel, String property) {
			ValueModel vm = formModel.getConvertedValueModel(property);
			converted = vm != formModel.getValueModel(property);
			return vm;
		}

		protected JComponent createControl() {
			final BlobRefPane pane = new BlobRefPane();
			pane.addValueChangedListener(new ValueChangedListener() {
				public void valueChanged(ValueChangedEvent event) {
					Pub_blobRefVO vo = pane.getVO();
					push(converted || type == Pub_blobRefVO.class ? (Object) vo : vo == null ? null : vo.getName());
					fireEdited();
				}
			});
			return pane;
		}

		protected void setControlValue(Object value) {
			BlobRefPane pane = (BlobRefPane) control;
			if (value == null || value instanceof Pub_blobRefVO) {
				pane.setVO((Pub_blobRefVO) value);
				return;
			}
			Pub_blobRefVO vo = new Pub_blobRefVO();
			vo.setName(value.toString());
			Object bean = formModel.getFormObject();
			if (bean instanceof AbstractValueObject)
				vo.setPk(((AbstractValueObject) bean).getPrimaryKey());
			pane.setVO(vo);
		}
	}

	/** A formula: the expression text. */
	static class FormulaBinding extends FieldBinding {

		protected JComponent createControl() {
			final FormulaRefPane pane = new FormulaRefPane();
			pane.getUITextField().getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					push(pane.getText().length() == 0 ? null : pane.getText());
				}

				public void removeUpdate(DocumentEvent e) {
					push(pane.getText().length() == 0 ? null : pane.getText());
				}

				public void changedUpdate(DocumentEvent e) {
				}
			});
			pane.getUITextField().addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					fireEdited();
				}
			});
			return pane;
		}

		protected void setControlValue(Object value) {
			FormulaRefPane pane = (FormulaRefPane) control;
			String s = value == null ? "" : value.toString();
			if (!s.equals(pane.getText()))
				pane.setText(s);
		}
	}
}
