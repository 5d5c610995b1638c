// Stand-in for Spring Rich Client's field metadata: whether a property's field is enabled.
package org.springframework.binding.form;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class FieldMetadata {

	public static final String ENABLED_PROPERTY = "enabled";

	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private boolean enabled = true;

	/**
	 * Only the field's own flag here; in Spring Rich Client the field is enabled only while its
	 * form model is enabled too.
	 */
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
}
