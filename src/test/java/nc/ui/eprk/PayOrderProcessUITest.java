/*
 * Exercises the sub-organisation's payment-order processing screen. The first test signs in at org
 * 0002 and checks that only that org's orders are listed. It then issues the pay notification,
 * which marks a bill collector as created and writes a notice holding the application number and
 * amount. Next it uploads a stamped copy, after which the order is SEND and leaves the list. The
 * finally block signs back in at 0001 so later tests run as the group. The second test sends an
 * Upload order back to SUMED and checks that a second Back is refused with a message.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.IsCreateBillCollector;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.junit.Test;

public class PayOrderProcessUITest {

	@Test
	public void subOrgCreatesDownloadsAndUploadsItsPayNotification() throws Exception {
		Payment_orderVO vo = order("0002", Payment_type.PAY.getShortCode(), Payment_status.Upload.getShortCode(), "JP");
		signInAt("0002");
		try {
			final PayOrderProcessUI ui = (PayOrderProcessUI) ScreenTestSupport.open(PayOrderProcessUI.class);
			// its own orders only: the group's J-P13 is not listed
			assertEquals(0, select(ui, "J-P13"));
			assertEquals(1, select(ui, applyNo(vo)));
			assertTrue(ui.isPayNotificationAble());
			// Before a notification is issued only the issue button is enabled; after it the two
			// swap.
			assertFalse(ui.isUploadPayNotifiAble());

			File dir = folder();
			run(answers().file(dir).yes(), new Runnable() {
				public void run() {
					ui.onButtonClicked("IssuedPayNotification");
				}
			});
			Payment_orderVO issued = load(vo);
			assertEquals(IsCreateBillCollector.YES.getShort(), issued.getIsCreateBillCollector());
			String notice = read(new File(dir, "支付通知及清单/" + issued.getPay_notification_blob_filename()));
			// The notice carries the application number and the amount written with two decimals.
			assertTrue(notice.contains(applyNo(vo)) && notice.contains("1000.00"));

			select(ui, applyNo(vo));
			assertFalse(ui.isPayNotificationAble());
			assertTrue(ui.isUploadPayNotifiAble());
			final File stamped = new File(dir, "盖章件.pdf");
			FileOutputStream out = new FileOutputStream(stamped);
			out.write(bytes("stamped"));
			out.close();
			// The single text answer is the path of the stamped file; only its file name is kept
			// as the blob file name.
			run(answers().texts(new String[] { stamped.getPath() }), new Runnable() {
				public void run() {
					ui.onButtonClicked("UploadPayNotification");
				}
			});
			Payment_orderVO uploaded = load(vo);
			assertEquals(Payment_status.SEND.getShort(), uploaded.getPayment_status());
			assertEquals("盖章件.pdf", uploaded.getPay_notifi_blob_filename());
			assertEquals(0, select(ui, applyNo(vo)));
		} finally {
			signInAt("0001");
		}
	}

	@Test
	public void backReturnsTheOrderToTheGroupAndASumedOrderCannotGoBack() {
		Payment_orderVO vo = order("0001", Payment_type.PAY.getShortCode(), Payment_status.Upload.getShortCode(), "JB");
		final PayOrderProcessUI ui = (PayOrderProcessUI) ScreenTestSupport.open(PayOrderProcessUI.class);
		select(ui, applyNo(vo));
		ui.onButtonClicked("Back");
		assertEquals(Payment_status.SUMED.getShort(), load(vo).getPayment_status());
		assertEquals(0, select(ui, applyNo(vo)));

		// The reloaded SUMED order is put on the screen directly, since it is no longer listed and
		// cannot be selected.
		ui.setBillObject(load(vo));
		PaymentOrderTestSupport.Answers answers = run(answers(), new Runnable() {
			public void run() {
				ui.onButtonClicked("Back");
			}
		});
		// The refusal is the first message recorded in the answers.
		assertEquals("该指令当前状态不能退回", answers.messages.get(0));
	}
}
