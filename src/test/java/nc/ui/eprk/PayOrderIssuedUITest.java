/*
 * Drives the group's payment-order issuing screen through two flows against the shared exchange
 * folder and the store that load reads. The first test takes a failed SUMED order through both
 * notification downloads, the trustee send and the issue step. After each button it checks the
 * files written or the status stored. The second builds a result workbook and its two attachment
 * files in the exchange's in folder, clicks ReadExcel, and checks what was stored on the order and
 * which files were moved. Dialog answers are queued with answers() and run hands them to the click
 * it executes.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.AcctProcessResult;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.junit.Test;

public class PayOrderIssuedUITest {

	@Test
	public void groupDownloadsSendsToTrusteeAndIssuesSumedOrder() throws Exception {
		// failedOrder makes an order whose notice and payable list both come out of the downloads
		// below as separate files.
		Payment_orderVO vo = failedOrder("0002", Payment_status.SUMED.getShortCode(), "JI");
		final PayOrderIssuedUI ui = (PayOrderIssuedUI) ScreenTestSupport.open(PayOrderIssuedUI.class);
		assertEquals(1, select(ui, applyNo(vo)));
		assertTrue(ui.isPayNotifiAble());
		assertTrue(ui.isSendTrusteeAble());

		// a failed order's notification and payable list go into their own files of the folder 支付通知及清单
		File dir = folder();
		// The queued answers give the target folder and then a yes to the dialog the click raises.
		run(answers().file(dir).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("IssuedPayNotification");
			}
		});
		assertEquals("通知;", read(new File(dir, "支付通知及清单/支付通知.txt")));
		assertEquals("清单", read(new File(dir, "支付通知及清单/应付清单.txt")));
		run(answers().file(dir).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("DownloadPayNotification");
			}
		});
		// DownloadPayNotification writes the notice straight into the chosen folder, with no
		// sub-folder, unlike IssuedPayNotification above.
		assertEquals("通知;", read(new File(dir, "支付通知.txt")));

		run(answers(), new Runnable() {
			public void run() {
				ui.onButtonClicked("SendTrustee");
			}
		});
		// The trustee folder receives the notice, the payable list and an instruction file, each
		// prefixed by the application number.
		File trustee = new File(EXCHANGE, "payment_order/trustee");
		assertEquals("通知;", read(new File(trustee, applyNo(vo) + "_支付通知.txt")));
		assertEquals("清单", read(new File(trustee, applyNo(vo) + "_应付清单.txt")));
		assertTrue(read(new File(trustee, applyNo(vo) + "_指令.txt")).contains("示例集团北京分公司"));
		// The send leaves the status at SUMED; the IssuedPayNotifi click is what moves it to
		// Upload.
		assertEquals(Payment_status.SUMED.getShort(), load(vo).getPayment_status());

		select(ui, applyNo(vo));
		ui.onButtonClicked("IssuedPayNotifi");
		assertEquals(Payment_status.Upload.getShort(), load(vo).getPayment_status());
		// Once the order is Upload, it drops out of this screen's list.
		assertEquals(0, select(ui, applyNo(vo)));
	}

	@Test
	public void readExcelStoresTheAccountManagersResultsAndFiles() throws Exception {
		Payment_orderVO pay = order("0002", Payment_type.PAY.getShortCode(), Payment_status.SUMED.getShortCode(), "JR");
		File in = new File(EXCHANGE, "payment_order/in");
		in.mkdirs();
		// The workbook is named result plus the application number; row 0 holds the headers and
		// row 1 the order, the result 失败 and the two attachment names.
		WritableWorkbook book = Workbook.createWorkbook(new File(in, "result" + applyNo(pay) + ".xls"));
		WritableSheet sheet = book.createSheet("结果", 0);
		String[] row = { "业务申请编号", "处理结果", "通知文件", "应付清单" };
		for (int c = 0; c < row.length; c++)
			sheet.addCell(new Label(c, 0, row[c]));
		row = new String[] { applyNo(pay), "失败", "n" + applyNo(pay) + ".txt", "p" + applyNo(pay) + ".txt" };
		for (int c = 0; c < row.length; c++)
			sheet.addCell(new Label(c, 1, row[c]));
		book.write();
		book.close();
		write(new File(in, row[2]), "通知");
		write(new File(in, row[3]), "清单");

		final PayOrderIssuedUI ui = (PayOrderIssuedUI) ScreenTestSupport.open(PayOrderIssuedUI.class);
		// ReadExcel records FAIL as the process result and loads both named files into the order's
		// blobs.
		ui.onButtonClicked("ReadExcel");
		Payment_orderVO read = load(pay);
		assertEquals(AcctProcessResult.FAIL.getShort(), read.getProcess_result());
		assertEquals(row[2], read.getPay_notification_blob_filename());
		assertEquals("通知", new String(read.getPay_notification_blobbytes(), "UTF-8"));
		assertEquals("清单", new String(read.getPayable_blobbytes(), "UTF-8"));
		// After reading, the notice file is gone from in and the payable list sits in in/done.
		assertFalse(new File(in, row[2]).exists());
		assertTrue(new File(in, "done/" + row[3]).exists());
	}

	/**
	 * Writes the bytes from bytes(text), which the checks above read back as UTF-8.
	 */
	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes(text));
		out.close();
	}
}
