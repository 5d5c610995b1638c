// Stand-in for Spring Rich Client's bean property access: reads and writes the properties of the form's bean.
package org.springframework.binding.support;

import gbu.vo.foundation.base.AbstractRefDataVO;

import org.springframework.beans.BeanWrapperImpl;

public class BeanPropertyAccessStrategy {

	private Object domainObject;

	public BeanPropertyAccessStrategy(Object domainObject) {
		this.domainObject = domainObject;
	}

	public Object getDomainObject() {
		return domainObject;
	}

	public void setDomainObject(Object domainObject) {
		this.domainObject = domainObject;
	}

	/** The property's value; null when the bean has no such property. */
	public Object getPropertyValue(String propertyPath) {
		BeanWrapperImpl bw = new BeanWrapperImpl(domainObject);
		return bw.isReadableProperty(propertyPath) ? bw.getPropertyValue(propertyPath) : null;
	}

	/**
	 * Writes the property, converting a text to its type (a reference value to a text property: its pk); a
	 * property the bean lacks is left alone.
	 */
	public void setPropertyValue(String propertyPath, Object value) {
		BeanWrapperImpl bw = new BeanWrapperImpl(domainObject);
		if (value instanceof AbstractRefDataVO && bw.isWritableProperty(propertyPath) && bw.getPropertyType(propertyPath) == String.class)
			value = value.toString();
		if (bw.isWritableProperty(propertyPath))
			bw.setPropertyValue(propertyPath, value);
	}

	public Class getPropertyType(String propertyPath) {
		BeanWrapperImpl bw = new BeanWrapperImpl(domainObject);
		return bw.isReadableProperty(propertyPath) || bw.isWritableProperty(propertyPath) ? bw.getPropertyType(propertyPath) : null;
	}

	/** A user value a screen attaches to a property (e.g. "isPasswordField"); none by default. */
	protected Object getUserMetadataFor(String propertyPath, String key) {
		return null;
	}
}
