// Stand-in for the gbu platform's configuration access: files are read from the class path.
package gbu.util.foundation.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ConfigFactory {

	/** The resource, or null when there is none. */
	public static InputStream getInputStream(String path) {
		return ConfigFactory.class.getClassLoader().getResourceAsStream(path);
	}

	/** A UTF-8 properties file; system properties of the same names win, so a run can point elsewhere. */
	public static Properties getProperties(String path) {
		Properties p = new Properties();
		InputStream in = getInputStream(path);
		if (in == null)
			throw new RuntimeException("找不到配置文件:" + path);
		try {
			p.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		for (Object key : p.keySet().toArray())
			if (System.getProperty((String) key) != null)
				p.setProperty((String) key, System.getProperty((String) key));
		return p;
	}
}
