// Stand-in for the gbu platform's configuration access: files are read from the configuration folder, else from the class path.
package gbu.util.foundation.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ConfigFactory {

	/** The configuration folder (config.dir of eprk.properties, default ./config): its files stand over those of the class path. */
	public static File getConfigDir() {
		String dir = System.getProperty("config.dir");
		if (dir == null) {
			Properties p = new Properties();
			try (InputStream in = ConfigFactory.class.getClassLoader().getResourceAsStream("eprk.properties")) {
				if (in != null)
					p.load(in);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			dir = p.getProperty("config.dir", "./config");
		}
		return new File(dir);
	}

	/** The file of the configuration folder, else the resource; null when there is none. */
	public static InputStream getInputStream(String path) {
		File file = new File(getConfigDir(), path);
		if (file.isFile())
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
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
