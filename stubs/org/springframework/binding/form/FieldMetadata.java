// Stand-in for Spring Rich Client's field metadata: whether a property's field is enabled, and user values on it.
package org.springframework.binding.form;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.springframework.binding.support.BeanPropertyAccessStrategy;

public class FieldMetadata {

	public static final String ENABLED_PROPERTY = "enabled";

	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private BeanPropertyAccessStrategy strategy;

	private String propertyPath;

	private boolean enabled = true;

	public FieldMetadata(BeanPropertyAccessStrategy strategy, String propertyPath) {
		this.strategy = strategy;
		this.propertyPath = propertyPath;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		boolean old = this.enabled;
		this.enabled = enabled;
		listeners.firePropertyChange(ENABLED_PROPERTY, old, enabled);
	}

	public Object getUserMetadata(String key) {
		return strategy.getUserMetadata(propertyPath, key);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(property, listener);
	}
}
