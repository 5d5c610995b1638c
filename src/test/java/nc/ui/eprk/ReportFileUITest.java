package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.BlobRefPane;

import java.io.File;
import java.nio.file.Files;

import nc.vo.eprk.Report_fileVO;

import org.junit.Test;

public class ReportFileUITest {

	@Test
	public void anUploadedReportIsKeptInTheFileStoreWithItsPeriodAndDownloadedAgain() throws Exception {
		File store = Files.createTempDirectory("store").toFile();
		System.setProperty("file.dir", store.getPath());
		try {
			final ReportFileUI ui = (ReportFileUI) ScreenTestSupport.open(ReportFileUI.class);
			File local = new File(Files.createTempDirectory("local").toFile(), "2024年报.pdf");
			// Four bytes, so the length checks of 4 on the stored file and on the copy show the
			// whole content came through.
			Files.write(local.toPath(), new byte[] { 37, 80, 68, 70 });
			ui.onButtonClicked("Add");
			final BlobRefPane pane = (BlobRefPane) ui.getBillForm().getFormComponent("report_name");
			SystemScreenTestSupport.answer(local, new Runnable() {
				public void run() {
					pane.upload();
				}
			});
			ui.getBillForm().setValue("report_start", "2024-12-01");
			ui.getBillForm().setValue("report_end", "2024-01-31");
			Runnable save = new Runnable() {
				public void run() {
					ui.onButtonClicked("Save");
				}
			};
			assertTrue(SystemScreenTestSupport.messages(save).contains("【报表起始期】 不能大于 【报表截止期】！"));
			ui.getBillForm().setValue("report_start", "2024-01-01");
			assertEquals("", SystemScreenTestSupport.messages(save));
			Report_fileVO vo = (Report_fileVO) ui.reportFile.load(Report_fileVO.class, ui.getBillObject().getPrimaryKey());
			assertEquals("0001", vo.getPk_org());
			assertEquals("report/" + vo.getPk_report_file() + "/2024年报.pdf", vo.getReport_path());
			assertEquals(4, new File(store, vo.getReport_path()).length());

			ui.onButtonClicked("Return");
			assertEquals(1, SystemScreenTestSupport.select(ui, "pk_report_file", vo.getPk_report_file()));
			ui.onButtonClicked("Card");
			final File copy = new File(store, "copy.pdf");
			SystemScreenTestSupport.answer(copy, new Runnable() {
				public void run() {
					((BlobRefPane) ui.getBillForm().getFormComponent("report_name")).download();
				}
			});
			assertEquals(4, copy.length());
		} finally {
			System.clearProperty("file.dir");
		}
	}
}
