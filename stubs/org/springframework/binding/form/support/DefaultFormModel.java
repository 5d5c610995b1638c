// Stand-in for Spring Rich Client's form model: value models over the properties of a bean, buffered until commit, with validation.
package org.springframework.binding.form.support;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.binding.convert.Converter;
import org.springframework.binding.form.FieldFaceSource;
import org.springframework.binding.form.FieldMetadata;
import org.springframework.binding.support.BeanPropertyAccessStrategy;
import org.springframework.binding.validation.ValidationResults;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.binding.value.ValueModel;
import org.springframework.binding.value.support.AbstractValueModel;

public class DefaultFormModel {

	public static final String ENABLED_PROPERTY = "enabled";

	private BeanPropertyAccessStrategy strategy;

	private boolean buffered;

	private boolean enabled = true;

	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	/** property -> its value model */
	private Map valueModels = new LinkedHashMap();

	/** property -> {to the property's type, from it} */
	private Map converters = new LinkedHashMap();

	private Map fieldMetadata = new LinkedHashMap();

	private FieldFaceSource fieldFaceSource;

	private RulesValidator validator;

	private ValidationResults validationResults = new ValidationResults();

	public DefaultFormModel(Object formObject) {
		this(new BeanPropertyAccessStrategy(formObject), true);
	}

	public DefaultFormModel(BeanPropertyAccessStrategy strategy, boolean buffered) {
		this.strategy = strategy;
		this.buffered = buffered;
	}

	public Object getFormObject() {
		return strategy.getDomainObject();
	}

	/**
	 * Puts another bean under the form: the value models drop what they buffered and show its values. A null
	 * bean becomes a fresh one of the same class, and the form is disabled.
	 */
	public void setFormObject(Object formObject) {
		Map olds = new LinkedHashMap();
		for (Iterator it = valueModels.values().iterator(); it.hasNext();) {
			PropertyValueModel vm = (PropertyValueModel) it.next();
			olds.put(vm, vm.getValue());
		}
		if (formObject == null) {
			strategy.setDomainObject(BeanUtils.instantiateClass(getFormObject().getClass()));
			setEnabled(false);
		} else {
			strategy.setDomainObject(formObject);
			setEnabled(true);
		}
		for (Iterator it = olds.keySet().iterator(); it.hasNext();)
			((PropertyValueModel) it.next()).revert(olds);
	}

	/** A fresh bean, the form disabled. */
	public void reset() {
		setFormObject(null);
	}

	public Class getFormObjectClass() {
		return getFormObject().getClass();
	}

	public Class getPropertyType(String propertyPath) {
		return strategy.getPropertyType(propertyPath);
	}

	/** The property's value model, of the property's own type. */
	public ValueModel getValueModel(String propertyPath) {
		PropertyValueModel vm = (PropertyValueModel) valueModels.get(propertyPath);
		if (vm == null) {
			vm = new PropertyValueModel(propertyPath);
			valueModels.put(propertyPath, vm);
		}
		return vm;
	}

	/**
	 * The value model a field component binds to: the property's own, or where converters are registered for
	 * the property, one that shows the value converted and converts what is set back.
	 */
	public ValueModel getConvertedValueModel(String propertyPath) {
		final Converter[] pair = (Converter[]) converters.get(propertyPath);
		final ValueModel raw = getValueModel(propertyPath);
		if (pair == null)
			return raw;
		return new AbstractValueModel() {
			{
				raw.addValueChangeListener(new java.beans.PropertyChangeListener() {
					public void propertyChange(java.beans.PropertyChangeEvent evt) {
						fireValueChange(convert(pair[1], evt.getOldValue()), getValue());
					}
				});
			}

			public Object getValue() {
				return convert(pair[1], raw.getValue());
			}

			public void setValue(Object value) {
				raw.setValue(convert(pair[0], value));
			}
		};
	}

	private static Object convert(Converter converter, Object value) {
		Class[] targets = converter.getTargetClasses();
		return converter.convert(value, targets == null || targets.length == 0 ? Object.class : targets[0], null);
	}

	/** toConverter turns the field's value into the property's, fromConverter the property's into the field's. */
	public void registerPropertyConverter(String propertyPath, Converter toConverter, Converter fromConverter) {
		converters.put(propertyPath, new Converter[] { toConverter, fromConverter });
	}

	public FieldMetadata getFieldMetadata(String propertyPath) {
		FieldMetadata m = (FieldMetadata) fieldMetadata.get(propertyPath);
		if (m == null) {
			m = new FieldMetadata();
			fieldMetadata.put(propertyPath, m);
		}
		return m;
	}

	/** Writes the buffered values into the bean. */
	public void commit() {
		for (Iterator it = valueModels.values().iterator(); it.hasNext();)
			((PropertyValueModel) it.next()).commit();
	}

	/** Drops the buffered values: the value models show the bean's again. */
	public void revert() {
		for (Iterator it = valueModels.values().iterator(); it.hasNext();)
			((PropertyValueModel) it.next()).revert(null);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		boolean old = this.enabled;
		this.enabled = enabled;
		listeners.firePropertyChange(ENABLED_PROPERTY, old, enabled);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(property, listener);
	}

	public void setFieldFaceSource(FieldFaceSource fieldFaceSource) {
		this.fieldFaceSource = fieldFaceSource;
	}

	/** The label of the property: from the face source, else the property's name. */
	public String getDisplayName(String propertyPath) {
		String name = fieldFaceSource == null ? null : fieldFaceSource.getDisplayName(propertyPath);
		return name == null ? propertyPath : name;
	}

	public RulesValidator getValidator() {
		return validator;
	}

	public void setValidator(RulesValidator validator) {
		this.validator = validator;
	}

	/** Checks the values the fields hold against the validator's rules. */
	public void validate() {
		if (validator != null)
			validator.validate();
	}

	public ValidationResults getValidationResults() {
		return validationResults;
	}

	/** Whether the values pass the rules (they are checked now). */
	public boolean isCommittable() {
		validate();
		return !validationResults.hasErrors();
	}

	/** A property's value: buffered (or written through) and read back from the current bean. */
	private class PropertyValueModel extends AbstractValueModel {

		private String propertyPath;

		private Object buffer;

		private boolean dirty;

		PropertyValueModel(String propertyPath) {
			this.propertyPath = propertyPath;
		}

		public Object getValue() {
			return dirty ? buffer : strategy.getPropertyValue(propertyPath);
		}

		public void setValue(Object value) {
			Object old = getValue();
			if (buffered) {
				buffer = value;
				dirty = true;
			} else {
				strategy.setPropertyValue(propertyPath, value);
			}
			fireValueChange(old, getValue());
		}

		void commit() {
			if (dirty) {
				strategy.setPropertyValue(propertyPath, buffer);
				dirty = false;
			}
		}

		/** olds: the values shown before the bean was replaced. */
		void revert(Map olds) {
			Object old = olds == null ? getValue() : olds.get(this);
			dirty = false;
			buffer = null;
			fireValueChange(old, getValue());
		}
	}
}
