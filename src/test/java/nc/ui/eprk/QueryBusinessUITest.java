/*
 * Tests the business-package query screen on rows built by BusinessSumTestData: downloading the
 * application form, uploading the signed form, and refusing a joint submit across groups. Each
 * button press runs through click, which hands the given Answers to ScreenTestSupport.withDialog
 * so that the dialogs the press opens are answered and their messages collected. Stored values are
 * checked with sumValue and raw SQL through row. The first test puts back the settings and plan it
 * changes in a finally block.
 */
package nc.ui.eprk;

import static nc.ui.eprk.BusinessSumTestData.mine;
import static nc.ui.eprk.BusinessSumTestData.row;
import static nc.ui.eprk.BusinessSumTestData.select;
import static nc.ui.eprk.BusinessSumTestData.sum;
import static nc.ui.eprk.BusinessSumTestData.sumValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.swing.JDialog;

import nc.ui.eprk.dialog.BusinessUploadDialog;

import org.junit.Test;
import org.springframework.binding.form.support.DefaultFormModel;

public class QueryBusinessUITest {

	private static void click(final QueryBusinessUI ui, final String code, BusinessSumTestData.Answers answers) {
		ScreenTestSupport.withDialog(answers, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	/** The application form by the group plan's account manager: a bank one gives the PDF, another the zip. */
	@Test
	public void downloadApplyWritesThePdfOrTheZip() throws Exception {
		// Both setting flags are read first, so the finally block can write back exactly what was
		// there; the next line switches both off for the test.
		Object[] set = row("select is_create_accmanage_sumfile, is_create_clpc_unite_sumfile from eprk_business_set where pk_org = '0001'");
		row("update eprk_business_set set is_create_accmanage_sumfile = false, is_create_clpc_unite_sumfile = false where pk_org = '0001'");
		String pk = sum("0002", "ContrList", 0, 1);
		File dir = Files.createTempDirectory("query").toFile();
		QueryBusinessUI ui = (QueryBusinessUI) ScreenTestSupport.open(QueryBusinessUI.class);
		mine(ui);
		select(ui, pk);
		BusinessSumTestData.Answers answers = new BusinessSumTestData.Answers(new File(dir, "apply.pdf"));
		click(ui, "DownloadApply", answers);
		assertEquals("文件下载成功!", answers.messages.get(0));
		assertEquals("%PDF", new String(Files.readAllBytes(new File(dir, "apply.pdf").toPath()), "ISO-8859-1").substring(0, 4));
		// After the download isUpload is 2; the upload test expects 0 once an upload succeeds.
		assertEquals(Integer.valueOf(2), Integer.valueOf(((Number) sumValue(pk, "isUpload")).intValue()));
		// The serial is '1', then the package pk from its fourth character on, then '67'; a pk of
		// ABC123 would give 112367.
		String serial = "1" + pk.substring(3) + "67";
		assertEquals(serial, sumValue(pk, "apply_serialno"));
		assertEquals("2024年01月至2024年06月", sumValue(pk, "contr_period"));
		try {
			// With account_admin '0' the same download writes a zip holding the form as a text
			// file named with that serial.
			row("update eprk_plan set account_admin = '0' where pk_plan = 'PLAN0001'");
			click(ui, "DownloadApply", new BusinessSumTestData.Answers(new File(dir, "apply.zip")));
			assertNotNull(new ZipFile(new File(dir, "apply.zip")).getEntry("申请书" + serial + ".txt"));
		} finally {
			row("update eprk_plan set account_admin = '1' where pk_plan = 'PLAN0001'");
			row("update eprk_business_set set is_create_accmanage_sumfile = ?, is_create_clpc_unite_sumfile = ? where pk_org = '0001'", set[0], set[1]);
		}
	}

	/** Upload: refused before the download; an application over 5 MB is refused and the dialog opens again. */
	@Test
	public void uploadApplyKeepsTheSubmitFile() throws Exception {
		String notDown = sum("0002", "ContrList", 0, 1);
		String down = sum("0002", "ContrList", 0, 2);
		QueryBusinessUI ui = (QueryBusinessUI) ScreenTestSupport.open(QueryBusinessUI.class);
		mine(ui);
		select(ui, notDown);
		BusinessSumTestData.Answers answers = new BusinessSumTestData.Answers(null);
		click(ui, "UploadApply", answers);
		assertEquals("您还没有下载申请书，不能上传申请书", answers.messages.get(0));

		select(ui, down);
		answers = new BusinessSumTestData.Answers(null) {
			int opened;

			// The first upload dialog gets 6 × 1024 × 1024 = 6291456 zero bytes, over the 5 MB
			// limit, so it is refused and opens again. The counter then gives the small signed
			// bytes, which are stored.
			void form(JDialog d) {
				if (d instanceof BusinessUploadDialog) {
					DefaultFormModel f = BusinessSumTestData.form(d);
					f.getValueModel("submit_blobname").setValue("申请书.pdf");
					f.getValueModel("submit_blobbytes").setValue(opened++ == 0 ? new byte[6 * 1024 * 1024] : "signed".getBytes());
				}
				ok(d);
			}
		};
		click(ui, "UploadApply", answers);
		assertEquals("您上传申请书附件大小超过5MB,请重新选择", answers.messages.get(0));
		assertEquals("signed", new String((byte[]) sumValue(down, "submit_blob")));
		assertEquals("申请书.pdf", sumValue(down, "submit_blobname"));
		assertEquals(Integer.valueOf(0), Integer.valueOf(((Number) sumValue(down, "isUpload")).intValue()));
	}

	/** 提交管理人 of the seeded packages of two groups, K001's first in the list as it opens: refused. */
	@Test
	public void submitRefusesPackagesOfTwoGroups() throws Exception {
		QueryBusinessUI ui = (QueryBusinessUI) ScreenTestSupport.open(QueryBusinessUI.class);
		// I_SUM01 is selected first to note its row; K_BS02 then replaces the selection and
		// I_SUM01's row is added back, so both rows are selected.
		select(ui, "I_SUM01");
		int row = ui.getBillTable().getTable().getSelectedRow();
		select(ui, "K_BS02");
		ui.getBillTable().getTable().addRowSelectionInterval(row, row);
		BusinessSumTestData.Answers answers = new BusinessSumTestData.Answers(null);
		click(ui, "BusinessSubmit", answers);
		assertTrue(answers.messages.toString(), answers.messages.contains("所选业务申请包不属于同一个集团不能一起提交！"));
		// The refused submit leaves I_SUM01's process status at 0.
		assertEquals(Integer.valueOf(0), Integer.valueOf(((Number) sumValue("I_SUM01", "sum_process_status")).intValue()));
	}
}
