// Stand-in for Spring Rich Client's ValueHolder: a value model that holds its value itself.
package org.springframework.binding.value.support;

public class ValueHolder extends AbstractValueModel {

	private Object value;

	public ValueHolder() {
	}

	public ValueHolder(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		Object old = this.value;
		this.value = value;
		fireValueChange(old, value);
	}
}
