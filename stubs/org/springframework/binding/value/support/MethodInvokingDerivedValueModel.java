// Stand-in for Spring Rich Client's derived value model: a method of a target applied to the values of source models.
package org.springframework.binding.value.support;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.binding.value.ValueModel;

public class MethodInvokingDerivedValueModel extends AbstractValueModel {

	private Object target;

	private Method method;

	private ValueModel[] sources;

	private Object value;

	/** The method named methodName taking one argument per source; its result is recomputed when a source changes. */
	public MethodInvokingDerivedValueModel(Object target, String methodName, ValueModel[] sources) {
		this.target = target;
		this.sources = sources;
		for (Method m : target.getClass().getMethods())
			if (m.getName().equals(methodName) && m.getParameterTypes().length == sources.length)
				method = m;
		if (method == null)
			throw new IllegalArgumentException("no method " + methodName + " with " + sources.length + " arguments");
		PropertyChangeListener recompute = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Object old = value;
				value = compute();
				fireValueChange(old, value);
			}
		};
		for (int i = 0; i < sources.length; i++)
			sources[i].addValueChangeListener(recompute);
		value = compute();
	}

	private Object compute() {
		Object[] args = new Object[sources.length];
		for (int i = 0; i < args.length; i++)
			args[i] = sources[i].getValue();
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getTargetException());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			// a source holds a value of another type than the method takes: no value
			return null;
		}
	}

	public Object getValue() {
		return value;
	}

	/** A derived value cannot be set. */
	public void setValue(Object value) {
		throw new UnsupportedOperationException("a derived value cannot be set");
	}
}
