// Stand-in for Spring Rich Client's value model: a value that tells its listeners when it changes.
package org.springframework.binding.value;

import java.beans.PropertyChangeListener;

public interface ValueModel {

	/** The name of the property change a value model fires. */
	String VALUE_PROPERTY = "value";

	Object getValue();

	void setValue(Object value);

	void addValueChangeListener(PropertyChangeListener listener);
}
