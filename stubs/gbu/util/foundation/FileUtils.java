// Stand-in for the gbu platform's file helpers.
package gbu.util.foundation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/** The whole file's bytes. */
	public static byte[] readFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n = in.read(buf); n >= 0; n = in.read(buf))
					out.write(buf, 0, n);
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("读取文件失败:" + file.getPath(), e);
		}
	}
}
