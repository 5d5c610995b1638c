// Stand-in for Spring Rich Client's value model base: the listeners and the change event (source = the model).
package org.springframework.binding.value.support;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.springframework.binding.value.ValueModel;

public abstract class AbstractValueModel implements ValueModel {

	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public void addValueChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(VALUE_PROPERTY, listener);
	}

	/** Tells the listeners, unless the value stays equal. */
	protected void fireValueChange(Object oldValue, Object newValue) {
		if (oldValue == newValue || (oldValue != null && oldValue.equals(newValue)))
			return;
		listeners.firePropertyChange(VALUE_PROPERTY, oldValue, newValue);
	}
}
