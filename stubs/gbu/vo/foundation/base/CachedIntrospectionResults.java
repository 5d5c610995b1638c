// Stand-in for the gbu platform's cache of bean descriptions, one a class.
package gbu.vo.foundation.base;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.util.HashMap;
import java.util.Map;

public class CachedIntrospectionResults {

	private static final Map cache = new HashMap();

	private final BeanInfo beanInfo;

	private CachedIntrospectionResults(BeanInfo beanInfo) {
		this.beanInfo = beanInfo;
	}

	public static synchronized CachedIntrospectionResults forClass(Class beanClass) {
		CachedIntrospectionResults results = (CachedIntrospectionResults) cache.get(beanClass);
		if (results == null) {
			try {
				results = new CachedIntrospectionResults(Introspector.getBeanInfo(beanClass));
			} catch (IntrospectionException e) {
				throw new RuntimeException(e);
			}
			cache.put(beanClass, results);
		}
		return results;
	}

	public BeanInfo getBeanInfo() {
		return beanInfo;
	}
}
