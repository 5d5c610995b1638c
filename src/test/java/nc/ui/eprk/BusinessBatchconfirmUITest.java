/*
 * Drives the batch-confirm screen against a temporary exchange folder whose path is handed over in
 * the exchange.dir system property. returned() writes one result file per new submitted package,
 * opening the screen reads these files into rows, and rowOf selects rows before click() presses
 * buttons with an Answers object replying to each dialog. The @After method restores the property
 * so the folder does not carry over into later tests. The second test only filters by business
 * type and checks the file name of every row.
 */
package nc.ui.eprk;

import static nc.ui.eprk.BusinessSumTestData.row;
import static nc.ui.eprk.BusinessSumTestData.select;
import static nc.ui.eprk.BusinessSumTestData.sum;
import static nc.ui.eprk.BusinessSumTestData.sumValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.MyBannerDialog;

import java.io.File;
import java.nio.file.Files;

import nc.vo.eprk.Business_batchconfirmVO;

import org.junit.After;
import org.junit.Test;

public class BusinessBatchconfirmUITest {

	/**
	 * Read when the test instance is built, before any test changes the property; JUnit 4 builds
	 * one instance per test method, so this holds the value from before the test.
	 */
	private final String exchange = System.getProperty("exchange.dir");

	/** The exchange folder is a setting of the whole run: the other tests get it back as it was. */
	@After
	public void putBackTheExchangeFolder() {
		// A null original means the property was absent, and System.setProperty rejects a null
		// value, so the property has to be cleared instead.
		if (exchange == null)
			System.clearProperty("exchange.dir");
		else
			System.setProperty("exchange.dir", exchange);
	}

	/**
	 * The click runs inside withDialog so that the given answers reply to every dialog the button
	 * opens.
	 */
	private static void click(final BusinessBatchconfirmUI ui, final String code, BusinessSumTestData.Answers answers) {
		ScreenTestSupport.withDialog(answers, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	/** The manager's file for a new submitted package, in the exchange folder; the package's pk. */
	private static String returned(File exchange, String name, String result) throws Exception {
		// Status 1 and upload flag 0; the file's single line is the package's apply number, a
		// comma and the result text.
		String pk = sum("0002", "ContrList", 1, 0);
		// mkdirs does nothing when return already exists from an earlier call.
		new File(exchange, "return").mkdirs();
		Files.write(new File(exchange, "return/" + name).toPath(), (sumValue(pk, "business_apply_no") + "," + result + "\n").getBytes());
		return pk;
	}

	/** The row of the returned file in the list (selected), else null. */
	private static Business_batchconfirmVO rowOf(BusinessBatchconfirmUI ui, String pk) {
		// Clearing first means a failed search leaves no row selected, and a caller can add
		// further rows to the one match.
		ui.getBillTable().getTable().clearSelection();
		for (int r = 0; r < ui.getBillTable().getTable().getRowCount(); r++) {
			Business_batchconfirmVO vo = (Business_batchconfirmVO) ui.getBillTable().getModel().getObject(r);
			if (pk.equals(vo.getPk_business_sum_readonly())) {
				// r counts model rows, but selection works on view rows, which differ once the
				// table is sorted.
				int view = ui.getBillTable().getTable().convertRowIndexToView(r);
				ui.getBillTable().getTable().addRowSelectionInterval(view, view);
				return vo;
			}
		}
		return null;
	}

	/**
	 * Returned files become rows; BatchConfirm replies the package of a success and keeps a failure (with its file) to
	 * download and delete; a card Confirm leaves the next batch free.
	 */
	@Test
	public void readsTheReturnedFilesAndConfirmsThem() throws Exception {
		// A fresh folder for each run, so that only this test's files are read.
		File exchange = Files.createTempDirectory("exchange").toFile();
		System.setProperty("exchange.dir", exchange.getPath());
		String ok = returned(exchange, "C1.txt", "成功");
		String failed = returned(exchange, "J1.txt", "失败");
		BusinessBatchconfirmUI ui = (BusinessBatchconfirmUI) ScreenTestSupport.open(BusinessBatchconfirmUI.class);
		// After opening, a file that has been read sits in return/read.
		assertTrue(new File(exchange, "return/read/C1.txt").exists());
		// rowOf clears the selection each time, so the first row's view index is kept and added
		// back after the failed row is selected, leaving both rows selected.
		rowOf(ui, ok);
		int first = ui.getBillTable().getTable().getSelectedRow();
		rowOf(ui, failed);
		ui.getBillTable().getTable().addRowSelectionInterval(first, first);
		// No file is given, so only the summary message box is expected, recorded as
		// messages.get(0).
		BusinessSumTestData.Answers answers = new BusinessSumTestData.Answers(null);
		click(ui, "BatchConfirm", answers);
		// Two rows were processed: the 成功 file counts as a success and the 失败 file as a failure.
		assertEquals("一共处理2条\n1条处理成功\n1条处理失败\n", answers.messages.get(0));
		assertEquals(2, ((Number) sumValue(ok, "sum_process_status")).intValue());
		// The confirmed package leaves the list, while the failed one stays with result 2 for the
		// download and delete below.
		assertNull(rowOf(ui, ok));
		assertEquals(Short.valueOf((short) 2), rowOf(ui, failed).getAcct_process_result());

		File dir = Files.createTempDirectory("fail").toFile();
		// The chooser gets the folder; the file is saved as 失败_ plus the returned name and keeps
		// its content.
		click(ui, "DownloadFail", new BusinessSumTestData.Answers(dir));
		assertTrue(new String(Files.readAllBytes(new File(dir, "失败_J1.txt").toPath())).endsWith(",失败\n"));
		// Delete acts on the row that the last rowOf selected, which is the failed one.
		click(ui, "Delete", new BusinessSumTestData.Answers(null));
		// row() returns null when the select finds nothing, so the failed row is gone from the
		// table.
		assertNull(row("select 1 from eprk_business_batchconfirm where pk_business_sum = ?", failed));

		String card = returned(exchange, "C2.txt", "成功");
		String next = returned(exchange, "C3.txt", "成功");
		// Query reloads the list so that the two new files become rows.
		ui.onButtonClicked("Query");
		rowOf(ui, card);
		ui.onButtonClicked("Card");
		// A separate thread spins until getOk() is enabled and only then queues the 确定 click, so
		// the click is never made while the button is still disabled.
		click(ui, "Confirm", new BusinessSumTestData.Answers(null) {
			void form(final javax.swing.JDialog d) {
				new Thread() {
					public void run() {
						while (!((MyBannerDialog) d).getOk().isEnabled())
							Thread.yield();
						ok(d);
					}
				}.start();
			}
		});
		assertEquals(2, ((Number) sumValue(card, "sum_process_status")).intValue());
		// Return goes from the card back to the list, where the next package is selected.
		ui.onButtonClicked("Return");
		rowOf(ui, next);
		answers = new BusinessSumTestData.Answers(null);
		click(ui, "BatchConfirm", answers);
		// Only the next package is processed, so the card Confirm did not block a following
		// BatchConfirm; with no failures the failure line is empty.
		assertEquals("一共处理1条\n1条处理成功\n\n", answers.messages.get(0));
	}

	/** 续期领取 in the business type item lists the payment files (J...). */
	@Test
	public void queryItemForRenewalDrawListsPaymentFiles() throws Exception {
		// The business type picker is set by pk before Query filters the list.
		BusinessBatchconfirmUI ui = (BusinessBatchconfirmUI) ScreenTestSupport.open(BusinessBatchconfirmUI.class);
		((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("pk_businesstype")).setPK("00000ZHIFU");
		ui.onButtonClicked("Query");
		// At least one row is required, so the loop below cannot pass on an empty list.
		assertTrue(ui.getBillTable().getModel().getRowCount() > 0);
		for (int r = 0; r < ui.getBillTable().getModel().getRowCount(); r++)
			assertTrue(((Business_batchconfirmVO) ui.getBillTable().getModel().getObject(r)).getConfirm_filename().startsWith("J"));
	}
}
