// Stand-in for the gbu platform's remote lookup: services run in-process, one instance per name from services.properties.
package gbu.ui.foundation.util;

import gbu.util.foundation.config.ConfigFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class RemoteObjectUtil {

	private static Properties registry;

	private static final Map instances = new HashMap();

	public static synchronized Object getRemoteObjec(String name, Class itf) {
		Object service = instances.get(name);
		if (service == null) {
			if (registry == null)
				registry = ConfigFactory.getProperties("services.properties");
			String className = registry.getProperty(name);
			if (className == null)
				throw new RuntimeException("未注册的服务:" + name);
			try {
				service = Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			instances.put(name, service);
		}
		if (!itf.isInstance(service))
			throw new RuntimeException("服务" + name + "没有实现" + itf.getName());
		return service;
	}
}
