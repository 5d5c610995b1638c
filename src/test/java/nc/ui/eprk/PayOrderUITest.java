/*
 * Covers the group's payment-order screen for orders in the SEND status. Sending to the trustee
 * copies the stamped copy into the exchange's trustee folder and marks the order SUBMITED. The
 * button states then swap and the stamped copy is downloaded into its own sub-folder. The receipt
 * upload, with the actual date and amount, marks the order CONFIRM and removes it from the list.
 * The second test checks that issuing on a failed order downloads the notice and the payable list
 * as two files.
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
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.junit.Test;

public class PayOrderUITest {

	@Test
	public void groupSubmitsToTrusteeDownloadsStampedCopyAndRecordsTheReceipt() throws Exception {
		Payment_orderVO vo = order("0003", Payment_type.PAY.getShortCode(), Payment_status.SEND.getShortCode(), "JO");
		vo.setPay_notification_blob_filename("支付通知.txt");
		vo.setPay_notification_blobbytes(bytes("通知"));
		vo.setPay_notifi_blob_filename("盖章件.txt");
		vo.setPay_notifi_blobbytes(bytes("盖章"));
		// save returns the stored order, which replaces vo so later loads and lookups find it.
		vo = save(vo);
		final PayOrderUI ui = (PayOrderUI) ScreenTestSupport.open(PayOrderUI.class);
		select(ui, applyNo(vo));
		assertTrue(ui.isSendTrusteeAble());
		// Before the send only SendTrustee is enabled; after it only the receipt upload is.
		assertFalse(ui.isUpPayNotifiAble());
		ui.onButtonClicked("SendTrustee");
		assertEquals(Payment_status.SUBMITED.getShort(), load(vo).getPayment_status());
		assertEquals("盖章", read(new File(EXCHANGE, "payment_order/trustee/" + applyNo(vo) + "_盖章件.txt")));

		select(ui, applyNo(vo));
		assertFalse(ui.isSendTrusteeAble());
		assertTrue(ui.isUpPayNotifiAble());
		File dir = folder();
		run(answers().file(dir).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("DownPayNotification");
			}
		});
		assertEquals("盖章", read(new File(dir, "支付通知及清单(盖章件)/盖章件.txt")));

		final File receipt = new File(dir, "回执.txt");
		FileOutputStream out = new FileOutputStream(receipt);
		out.write(bytes("回执"));
		out.close();
		// a date of another form and an amount that is no number are refused, and the same panel is shown again
		PaymentOrderTestSupport.Answers answers = run(answers().texts(new String[] { "2024/1/5", "1千", receipt.getPath() }).yes()
				.texts(new String[] { "2024-1-5", "1200.50" }), new Runnable() {
			public void run() {
				ui.onButtonClicked("UpPayNotification");
			}
		});
		// Both format errors arrive in one message, each ending in a newline, as the second
		// message recorded.
		assertEquals("实际到账日期格式填写错误!\n实际到账金额格式填写错误!\n", answers.messages.get(1));
		Payment_orderVO confirmed = load(vo);
		assertEquals(Payment_status.CONFIRM.getShort(), confirmed.getPayment_status());
		assertEquals("2024-1-5", confirmed.getReality_date());
		// compareTo is used so a stored value with another scale than 1200.50 still matches.
		assertEquals(0, new BigDecimal("1200.50").compareTo(confirmed.getReality_cash()));
		assertEquals("回执", new String(confirmed.getBack_notifi_blobbytes(), "UTF-8"));
		assertEquals(0, select(ui, applyNo(vo)));
	}

	@Test
	public void aFailedOrderDownloadsTheNoticeAndThePayableListAsTwoFiles() throws Exception {
		Payment_orderVO vo = failedOrder("0003", Payment_status.SEND.getShortCode(), "JO");
		final PayOrderUI ui = (PayOrderUI) ScreenTestSupport.open(PayOrderUI.class);
		assertEquals(1, select(ui, applyNo(vo)));
		File dir = folder();
		// Only a folder is answered here, and the files go under 支付通知 rather than 支付通知及清单.
		run(answers().file(dir), new Runnable() {
			public void run() {
				ui.onButtonClicked("IssuedPayNotification");
			}
		});
		assertEquals("通知;", read(new File(dir, "支付通知/支付通知.txt")));
		assertEquals("清单", read(new File(dir, "支付通知/应付清单.txt")));
	}
}
