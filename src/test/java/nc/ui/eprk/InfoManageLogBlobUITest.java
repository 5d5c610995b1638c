/*
 * Tests the attachment download screen. Of three log rows, it lists only the audit row that has an
 * attachment, downloads that file into a temporary folder, and refuses to open for a process
 * without attachments. It reuses log and select from InfoManageLogUITest.
 */
package nc.ui.eprk;

import static nc.ui.eprk.InfoManageLogUITest.log;
import static nc.ui.eprk.InfoManageLogUITest.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** 附件下载: the log rows with an attachment (not those of saving or of the receiver's confirmation), downloaded. */
public class InfoManageLogBlobUITest {

	@Test
	public void listsTheAttachmentsOfOperationsAndDownloadsThem() throws Exception {
		String audit = log("F_BLOBTEST", "0002", 1, "审核", "F附件下载.txt");
		String saved = log("F_BLOBTEST", "0002", 2, "保存", "F保存附件.txt");
		String none = log("F_BLOBTEST", "0002", 3, "审核", null);
		InfoManageLogBlobUI ui = (InfoManageLogBlobUI) ScreenTestSupport.open(InfoManageLogBlobUI.class);
		// select returns the pks of listed rows in order, so only audit is expected.
		assertEquals(audit + ",", select(ui, new String[] { audit, saved, none }));
		File dir = Files.createTempDirectory("Fblob").toFile();
		FormAnswers.click(ui, "Download", new FormAnswers().file(dir));
		// log stores the file name's UTF-8 bytes as the content, so the bytes can be compared with
		// the name.
		assertArrayEquals("F附件下载.txt".getBytes("UTF-8"), Files.readAllBytes(new File(dir, "F附件下载.txt").toPath()));
		try {
			// A filter matching a process with no attachments makes setInitByPara throw.
			ui.setInitByPara("vo.pk_info_process = 'F_NONE'");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("没有附件可下载！"));
		}
	}
}
