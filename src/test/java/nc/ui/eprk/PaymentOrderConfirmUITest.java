/*
 * Tests the org's payment-confirmation screen for orders of the PAYMENT type. The first test
 * downloads the payment notice and confirms payment through a panel. The first pass omits the
 * amount and is refused; the second edits the account name and gives 1500. The order turns Upload,
 * the date and voucher are stored, and the corporation's account name is updated. Next it creates
 * the bill-collector notice carrying that account and amount, and uploads the stamped copy,
 * turning the order SEND. The second test sends an Upload order back to CONFIRM and then uploads a
 * receipt, turning it REPPLAYED.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.IsCreateBillCollector;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.junit.Test;

public class PaymentOrderConfirmUITest {

	@Test
	public void orgPaysTheNoticeAndSendsTheStampedCollectionNotice() throws Exception {
		Payment_orderVO vo = order("0001", Payment_type.PAYMENT.getShortCode(), Payment_status.CONFIRM.getShortCode(), "JF");
		vo.setPayment_notifi_blob_filename("缴费通知.txt");
		vo.setPayment_notification_blob_blobbytes(bytes("请缴费"));
		// The order is saved with its payment notice so the download has a file to write.
		vo = save(vo);
		final PaymentOrderConfirmUI ui = (PaymentOrderConfirmUI) ScreenTestSupport.open(PaymentOrderConfirmUI.class);
		select(ui, applyNo(vo));
		assertTrue(ui.isConfirmPaymentNotifiAble());
		// Until payment is confirmed only the confirm button is enabled.
		assertFalse(ui.isBillCollectorNotiAble());
		final File dir = folder();
		run(answers().file(dir).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("DownloadPaymentNotifi");
			}
		});
		assertEquals("请缴费", read(new File(dir, "缴费通知/缴费通知.txt")));

		// the payer account comes from the org's corporation; the amount is required; the account edited is kept
		final File voucher = new File(dir, "凭证.txt");
		FileOutputStream out = new FileOutputStream(voucher);
		out.write(bytes("凭证"));
		out.close();
		// Each texts array fills the panel fields in order. The first pass has an empty amount, a
		// date and the voucher path. After the yes, the second pass changes the account name and
		// gives 1500.
		PaymentOrderTestSupport.Answers answers = run(answers().texts(new String[] { null, null, null, "", "2024-4-1", voucher.getPath() }).yes()
				.texts(new String[] { "示例集团财务部", null, null, "1500" }), new Runnable() {
			public void run() {
				ui.onButtonClicked("ConfirmPaymentNotifi");
			}
		});
		// The missing amount is the second recorded message, ending in a newline.
		assertEquals("缴费金额不能为空!\n", answers.messages.get(1));
		Payment_orderVO paid = load(vo);
		assertEquals(Payment_status.Upload.getShort(), paid.getPayment_status());
		assertEquals(0, new BigDecimal("1500").compareTo(paid.getPayment_cash()));
		assertEquals("2024-4-1", paid.getPayment_date());
		assertEquals("凭证", new String(paid.getPayment_blob_confrim_blobbytes(), "UTF-8"));
		// Reading the corporation again shows that the edited account name was written to it, not
		// only to the order.
		CorporationVO corp = ui.corporation.queryCorpVO("0001");
		assertEquals("示例集团财务部", corp.getAccount_name());

		select(ui, applyNo(vo));
		assertTrue(ui.isBillCollectorNotiAble());
		run(answers().file(dir).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("BillCollectorNotifi");
			}
		});
		Payment_orderVO noticed = load(vo);
		assertEquals(IsCreateBillCollector.YES.getShort(), noticed.getIsCreateBillCollector());
		// The notice file is found in the chosen folder under the file name stored on the order.
		String notice = read(new File(dir, noticed.getBill_collector_blob_filename()));
		// The notice holds the corporation's account name and code, and the amount 1500 written as
		// 1500.00.
		assertTrue(notice.contains("示例集团财务部") && notice.contains(corp.getAccount_code()) && notice.contains("1500.00"));

		select(ui, applyNo(vo));
		assertTrue(ui.isUpBillCollectorNotiAble());
		run(answers().texts(new String[] { voucher.getPath() }), new Runnable() {
			public void run() {
				ui.onButtonClicked("UpBillCollNotifi");
			}
		});
		Payment_orderVO sent = load(vo);
		assertEquals(Payment_status.SEND.getShort(), sent.getPayment_status());
		// The uploaded file keeps its own name, 凭证.txt.
		assertEquals("凭证.txt", sent.getUp_bill_collector_filename());
		assertEquals(0, select(ui, applyNo(vo)));
	}

	@Test
	public void orgUploadsTheReceiptOrSendsTheOrderBack() throws Exception {
		Payment_orderVO vo = order("0001", Payment_type.PAYMENT.getShortCode(), Payment_status.Upload.getShortCode(), "JF");
		final PaymentOrderConfirmUI ui = (PaymentOrderConfirmUI) ScreenTestSupport.open(PaymentOrderConfirmUI.class);
		select(ui, applyNo(vo));
		// Back on an Upload order returns it to CONFIRM.
		ui.onButtonClicked("Back");
		assertEquals(Payment_status.CONFIRM.getShort(), load(vo).getPayment_status());

		select(ui, applyNo(vo));
		File receipt = new File(folder(), "回执.txt");
		FileOutputStream out = new FileOutputStream(receipt);
		out.write(bytes("回执"));
		out.close();
		// The single text answer is the receipt path, whose bytes are stored on the order.
		run(answers().texts(new String[] { receipt.getPath() }), new Runnable() {
			public void run() {
				ui.onButtonClicked("UploadBillCollNotifi");
			}
		});
		Payment_orderVO replied = load(vo);
		assertEquals(Payment_status.REPPLAYED.getShort(), replied.getPayment_status());
		assertEquals("回执", new String(replied.getUp_down_blobbytes(), "UTF-8"));
	}
}
