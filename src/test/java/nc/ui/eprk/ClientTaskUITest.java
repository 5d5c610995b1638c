/*
 * Pressing LookException on the client-task screen with no row selected asks for a task first.
 * With B_CT01 selected, it shows that task's exception text. DownloadErrFile then writes the
 * task's error file to the given path, and the file is read back as GBK.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ClientTaskUITest {

	/**
	 * Returns the text of the dialogs met while the button runs; file is handed on for any file
	 * dialog.
	 */
	private static String click(final ClientTaskUI ui, final String code, File file) {
		return SystemScreenTestSupport.answer(file, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	@Test
	public void showsTheTasksExceptionAndSavesItsErrorFile() throws Exception {
		ClientTaskUI ui = (ClientTaskUI) ScreenTestSupport.open(ClientTaskUI.class);
		assertTrue(click(ui, "LookException", null).contains("请先选择一个任务！"));
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_client_task", "B_CT01"));
		assertTrue(click(ui, "LookException", null).contains("连接账户管理人文件服务器超时"));
		File file = new File(Files.createTempDirectory("task").toFile(), "err.txt");
		click(ui, "DownloadErrFile", file);
		assertEquals("第3行: 证件号码格式不正确", new String(Files.readAllBytes(file.toPath()), "GBK"));
	}
}
