/*
 * Tests the operation-log screen. Log rows of one process are listed in serial order. Download
 * writes the attachments of the selected rows into a chosen folder, and refuses a selection with
 * duplicate file names or one without attachments. log and select are shared with
 * InfoManageLogBlobUITest.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.table.BillTable;
import gbu.vo.foundation.base.AbstractValueObject;

import java.io.File;
import java.nio.file.Files;

import nc.vo.eprk.Info_manage_logVO;

import org.junit.Test;

/** 操作日志: the operations on the packages at the login org, in order, and their attachments downloaded into a folder. */
public class InfoManageLogUITest {

	/** A log row of the package at org, with an attachment when name is not null; its pk. */
	static String log(String pk_info_process, String org, int serial, String business, String name) throws Exception {
		Info_manage_logVO log = new Info_manage_logVO();
		log.setPk_info_process(pk_info_process);
		log.setOperate_org(PersonUITest.org(org));
		log.setSerial_no(Integer.valueOf(serial));
		log.setProcess_business(business);
		log.setBlob_filename(name);
		// The attachment's content is its own name in UTF-8, so a download can be checked by
		// comparing bytes with the name.
		log.setBlob_bytes(name == null ? null : name.getBytes("UTF-8"));
		return ((Info_manage_logVO) InfoAuditTestSupport.simple().save(log)).getPk_info_manage_log();
	}

	/** Shows the rows again and selects those of these pks; the pks in the order listed. */
	static String select(BaseManagerUI ui, String[] pks) {
		// Rows are checked in model order against every wanted pk. Each match is selected at its
		// view index and its pk appended, e.g. "first,second,". Earlier selections are kept, not
		// cleared.
		ui.onButtonClicked("Refresh");
		BillTable t = ui.getBillTable();
		StringBuffer order = new StringBuffer();
		for (int i = 0; i < t.getModel().getRowCount(); i++) {
			String pk = ((AbstractValueObject) t.getModel().getObject(i)).getPrimaryKey();
			for (int j = 0; j < pks.length; j++)
				if (pk.equals(pks[j])) {
					t.getTable().addRowSelectionInterval(t.getTable().convertRowIndexToView(i), t.getTable().convertRowIndexToView(i));
					order.append(pk).append(',');
				}
		}
		return order.toString();
	}

	@Test
	public void attachmentsOfTheSelectedRowsAreWrittenIntoTheChosenFolderOnceEachName() throws Exception {
		// Created out of serial order, so the expected list order shows the rows sorted by
		// serial_no rather than by creation.
		String second = log("F_LOGTEST", "0001", 2, "审核", "F日志附件二.txt");
		String first = log("F_LOGTEST", "0001", 1, "提交", "F日志附件一.txt");
		// twin shares first's file name, to provoke the duplicate-name refusal.
		String twin = log("F_LOGTEST", "0001", 3, "退回", "F日志附件一.txt");
		String none = log("F_LOGTEST", "0001", 4, "核对", null);
		InfoManageLogUI ui = (InfoManageLogUI) ScreenTestSupport.open(InfoManageLogUI.class);
		assertEquals(first + "," + second + "," + twin + "," + none + ",", select(ui, new String[] { first, second, twin, none }));
		assertTrue(FormAnswers.click(ui, "Download", new FormAnswers()).all().contains("所选附件有文件名重复的，请分多次下载！"));
		// select only adds to the selection, so the selection is cleared between cases.
		ui.getBillTable().getTable().clearSelection();
		select(ui, new String[] { none });
		assertTrue(FormAnswers.click(ui, "Download", new FormAnswers()).all().contains("没有附件可下载"));
		File dir = Files.createTempDirectory("Flog").toFile();
		ui.getBillTable().getTable().clearSelection();
		select(ui, new String[] { first, second, none });
		assertTrue(FormAnswers.click(ui, "Download", new FormAnswers().file(dir)).all().contains("下载完毕!"));
		assertArrayEquals("F日志附件二.txt".getBytes("UTF-8"), Files.readAllBytes(new File(dir, "F日志附件二.txt").toPath()));
		// twin is not selected this time, so the shared name is written once, from first.
		assertTrue(new File(dir, "F日志附件一.txt").exists());
	}
}
