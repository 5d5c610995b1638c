/*
 * Covers the upload screen for payment orders along two paths. An order that already has a stamped
 * collection notice is sent to the trustee, which writes the notice into the exchange folder and
 * marks the order submitted. The stamped notice is then downloaded, a receipt is uploaded with its
 * date and amount, and the receipt is downloaded back. An order without a notice instead gets one
 * created in a chosen folder, and its flag is set to yes.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.IsCreateBillCollector;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.junit.Test;

public class PaymentOrderUploadUITest {

	@Test
	public void groupSendsToTrusteeAndRecordsTheCollectionReceipt() throws Exception {
		Payment_orderVO vo = order("0002", Payment_type.PAYMENT.getShortCode(), Payment_status.SEND.getShortCode(), "JU");
		// Marking the notice as created and giving it bytes is what enables sending to the trustee
		// and disables creating a notice, as the next assertions show.
		vo.setIsCreateBillCollector(IsCreateBillCollector.YES.getShort());
		vo.setUp_bill_collector_filename("收账通知盖章件.txt");
		vo.setUp_bill_collector_blobbytes(bytes("盖章"));
		vo = save(vo);
		final PaymentOrderUploadUI ui = (PaymentOrderUploadUI) ScreenTestSupport.open(PaymentOrderUploadUI.class);
		select(ui, applyNo(vo));
		assertTrue(ui.isSendTrusteeAble());
		assertFalse(ui.isBillCollectorNotiAble());
		ui.onButtonClicked("SendTrustee");
		assertEquals(Payment_status.SUBMITED.getShort(), load(vo).getPayment_status());
		// The exchange file is named by the apply number and the uploaded filename joined by an
		// underscore. It sits under payment_order/trustee in the folder given as exchange.dir.
		assertEquals("盖章", read(new File(EXCHANGE, "payment_order/trustee/" + applyNo(vo) + "_收账通知盖章件.txt")));

		// The list is queried again so the row reflects the submitted status before the upload
		// buttons are checked.
		select(ui, applyNo(vo));
		assertTrue(ui.isUploadBillCollectorNotiAble());
		final File dir = folder();
		run(answers().file(dir).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("DownBillCollNotifi");
			}
		});
		assertEquals("盖章", read(new File(dir, "收账通知（盖章件）/收账通知盖章件.txt")));

		File receipt = new File(dir, "收账回执.txt");
		FileOutputStream out = new FileOutputStream(receipt);
		out.write(bytes("到账"));
		out.close();
		// No confirmation is queued first: the first pane's editable fields take the date, the
		// amount and the receipt path, in that order.
		run(answers().texts(new String[] { "2024-05-06", "999.99", receipt.getPath() }), new Runnable() {
			public void run() {
				ui.onButtonClicked("UploadBillCollNotifi");
			}
		});
		Payment_orderVO replied = load(vo);
		assertEquals(Payment_status.REPPLAYED.getShort(), replied.getPayment_status());
		assertEquals("2024-05-06", replied.getReality_date());
		assertEquals(0, new BigDecimal("999.99").compareTo(replied.getReality_cash()));
		// the row shows the receipt: it can be downloaded, and the order no longer sent back
		assertTrue(ui.isDownloadBillCollectorNotiAble());
		assertFalse(ui.isBackAble());
		File down = folder();
		run(answers().file(down).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("DownloadBillCollNotifi");
			}
		});
		// Downloading now returns the uploaded receipt, not the stamped notice, in a 收账回执
		// subfolder.
		assertEquals("到账", read(new File(down, "收账回执/收账回执.txt")));
	}

	@Test
	public void groupCreatesTheCollectionNoticeOfAnOrderWithoutOne() throws Exception {
		Payment_orderVO vo = order("0003", Payment_type.PAYMENT.getShortCode(), Payment_status.SEND.getShortCode(), "JU");
		final PaymentOrderUploadUI ui = (PaymentOrderUploadUI) ScreenTestSupport.open(PaymentOrderUploadUI.class);
		select(ui, applyNo(vo));
		assertTrue(ui.isBillCollectorNotiAble());
		File dir = folder();
		run(answers().file(dir).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("BillCollectorNotifi");
			}
		});
		Payment_orderVO noticed = load(vo);
		assertEquals(IsCreateBillCollector.YES.getShort(), noticed.getIsCreateBillCollector());
		// The created notice's filename is read from the reloaded order, and its text carries the
		// org name expected for 0003.
		assertTrue(read(new File(dir, noticed.getBill_collector_blob_filename())).contains("示例集团上海分公司"));
	}
}
