// Stand-in for the gbu platform's file helpers.
package gbu.util.foundation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

	/** The whole file's bytes. */
	public static byte[] readFile(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new RuntimeException("读取文件失败:" + file.getPath(), e);
		}
	}
}
