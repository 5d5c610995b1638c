/*
 * Checks the screen where an org confirms a payment order that is waiting for confirmation. The
 * detail file is written to the service's store path and the receipt is kept as bytes on the
 * order. DownloadPayConfirm packs both into one zip, named after the file chosen in the save
 * dialog. Confirming moves the order to the REPPLAYED status and removes it from the list, while
 * Back returns it to the submitted status.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.bs.foundation.BaseBusinessImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.junit.Test;

public class PayOrderConfirmUITest {

	@Test
	public void orgDownloadsTheReceiptsAsZipAndConfirms() throws Exception {
		Payment_orderVO vo = order("0001", Payment_type.PAY.getShortCode(), Payment_status.CONFIRM.getShortCode(), "JC");
		// The detail file lives on disk under the path the service resolves, while the receipt
		// stays on the record, so the download has to gather one from each place.
		File stored = BaseBusinessImpl.storeFile("Jtest/" + vo.getPk_payment_order() + ".txt");
		stored.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(stored);
		out.write(bytes("明细"));
		out.close();
		vo.setUp_down_blob_filename("明细.txt");
		vo.setUp_down_blob_filepath("Jtest/" + vo.getPk_payment_order() + ".txt");
		vo.setBack_notifi_blob_filename("回执.txt");
		vo.setBack_notifi_blobbytes(bytes("回执"));
		vo = save(vo);
		final PayOrderConfirmUI ui = (PayOrderConfirmUI) ScreenTestSupport.open(PayOrderConfirmUI.class);
		select(ui, applyNo(vo));
		assertTrue(ui.isPayNotificationConfirmAble());
		assertTrue(ui.isDownloadPayNotificationConfirmAble());

		File dir = folder();
		// The save dialog is answered with a file named after the receipt and then confirmed. The
		// zip is written beside it with a .zip suffix and holds both entries under their stored
		// names.
		run(answers().file(new File(dir, "回执")).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("DownloadPayConfirm");
			}
		});
		ZipFile zip = new ZipFile(new File(dir, "回执.zip"));
		assertEquals("明细", new String(zip.getInputStream(zip.getEntry("明细.txt")).readAllBytes(), "UTF-8"));
		assertEquals("回执", new String(zip.getInputStream(zip.getEntry("回执.txt")).readAllBytes(), "UTF-8"));
		zip.close();

		PaymentOrderTestSupport.Answers answers = run(answers(), new Runnable() {
			public void run() {
				ui.onButtonClicked("PayNotificationConfirm");
			}
		});
		// The first message shown reports success, and the stored order has moved to the REPPLAYED
		// status.
		assertEquals("支付确认成功！", answers.messages.get(0));
		assertEquals(Payment_status.REPPLAYED.getShort(), load(vo).getPayment_status());
		// Once confirmed, the order is no longer listed, so selecting its apply number finds no
		// rows.
		assertEquals(0, select(ui, applyNo(vo)));
	}

	@Test
	public void backSendsTheReceiptBackToTheGroup() {
		Payment_orderVO vo = order("0001", Payment_type.PAY.getShortCode(), Payment_status.CONFIRM.getShortCode(), "JC");
		PayOrderConfirmUI ui = (PayOrderConfirmUI) ScreenTestSupport.open(PayOrderConfirmUI.class);
		select(ui, applyNo(vo));
		assertTrue(ui.isBackAble());
		ui.onButtonClicked("Back");
		// Back moves the order to the submitted status.
		assertEquals(Payment_status.SUBMITED.getShort(), load(vo).getPayment_status());
	}
}
