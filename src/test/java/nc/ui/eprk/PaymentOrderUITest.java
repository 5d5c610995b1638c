/*
 * Checks the collection-notice step on the payment order screen for a summed payment order of org
 * 0004. Such an order can be issued a notice but not downloaded. Issuing moves it to the confirmed
 * status and stores a UTF-8 notice holding the apply number, an org name and the amount 1000
 * written as 1000.00. After that the order no longer appears in the screen's list.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.junit.Test;

public class PaymentOrderUITest {

	@Test
	public void groupIssuesTheCollectionNotice() throws Exception {
		Payment_orderVO vo = order("0004", Payment_type.PAYMENT.getShortCode(), Payment_status.SUMED.getShortCode(), "JN");
		PaymentOrderUI ui = (PaymentOrderUI) ScreenTestSupport.open(PaymentOrderUI.class);
		assertEquals(1, select(ui, applyNo(vo)));
		assertTrue(ui.isPaymentNotificationAble());
		assertFalse(ui.isDownloadBillCollectorNotiAble());
		ui.onButtonClicked("IssuedPaymentNotifi");
		Payment_orderVO issued = load(vo);
		assertEquals(Payment_status.CONFIRM.getShort(), issued.getPayment_status());
		String notice = new String(issued.getPayment_notification_blob_blobbytes(), "UTF-8");
		assertTrue(notice.contains(applyNo(vo)) && notice.contains("示例集团北京分公司海淀营业部") && notice.contains("1000.00"));
		assertEquals(0, select(ui, applyNo(vo)));
	}
}
