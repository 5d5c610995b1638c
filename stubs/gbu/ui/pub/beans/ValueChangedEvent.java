// Stand-in for the gbu platform's value-changed event of a field (its source is the field).
package gbu.ui.pub.beans;

import java.util.EventObject;

public class ValueChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private Object newValue;

	public ValueChangedEvent(Object source, Object newValue) {
		super(source);
		this.newValue = newValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
