// Stand-in for the gbu platform's bean helpers: property access by name and copies of value objects.
package gbu.vo.foundation.base;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;

public class ValueObjectUtil {

	public static Object getProperty(Object bean, String name) {
		return new BeanWrapperImpl(bean).getPropertyValue(name);
	}

	public static void setProperty(Object bean, String name, Object value) {
		new BeanWrapperImpl(bean).setPropertyValue(name, value);
	}

	public static Class getPropertyType(Class beanClass, String name) {
		PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(beanClass, name);
		return pd == null ? null : pd.getPropertyType();
	}

	/** A deep copy through serialization, so the copy shares no reference value with the original. */
	public static Object cloneBean(Object bean) {
		if (bean == null)
			return null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(bean);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
