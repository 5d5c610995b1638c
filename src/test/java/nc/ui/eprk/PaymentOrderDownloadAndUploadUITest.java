/*
 * Drives the download-and-upload screen for payment orders from end to end. The first test stores
 * an order with a receipt file and lists it under the screen's starting status filter. It
 * downloads the receipt into a chosen folder, uploads a replacement, then downloads again to see
 * the new one. The second test lists a summed order by switching the status filter and checks that
 * it cannot be downloaded. Each order gets its own apply number from the support class, so the
 * query shows exactly one row.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import gbu.bs.foundation.BaseBusinessImpl;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JComboBox;

import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.junit.Test;

public class PaymentOrderDownloadAndUploadUITest {

	@Test
	public void downloadsTheStoredReceiptAndReplacesItByAnUpload() throws Exception {
		Payment_orderVO vo = order("0002", Payment_type.PAYMENT.getShortCode(), Payment_status.SUBMITED.getShortCode(), "JD");
		// The receipt is written to the store path by hand before the order points at it, so the
		// first download has real bytes to copy.
		File stored = BaseBusinessImpl.storeFile("Jtest/" + vo.getPk_payment_order() + ".txt");
		stored.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(stored);
		out.write(bytes("旧回执"));
		out.close();
		vo.setUp_down_blob_filename("回执.txt");
		vo.setUp_down_blob_filepath("Jtest/" + vo.getPk_payment_order() + ".txt");
		// Saving again persists the filename and path; later loads read this stored state.
		vo = save(vo);
		final PaymentOrderDownloadAndUploadUI ui = (PaymentOrderDownloadAndUploadUI) ScreenTestSupport
				.open(PaymentOrderDownloadAndUploadUI.class);
		// the status filter starts on 已提交
		assertEquals(1, select(ui, applyNo(vo)));
		File dir = folder();
		// The chooser gets the target folder and the confirmation after it is answered yes. The
		// file lands in a 收账通知 subfolder under its stored filename.
		run(answers().file(dir).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("DownloadBillCollNotifi");
			}
		});
		assertEquals("旧回执", read(new File(dir, "收账通知/回执.txt")));

		File receipt = new File(dir, "新回执.txt");
		out = new FileOutputStream(receipt);
		out.write(bytes("新回执"));
		out.close();
		// The confirmation is answered yes, then the editable text field of the next pane takes
		// the path of the new receipt.
		run(answers().yes().texts(new String[] { receipt.getPath() }), new Runnable() {
			public void run() {
				ui.onButtonClicked("UploadBillCollNotifi");
			}
		});
		Payment_orderVO replied = load(vo);
		assertEquals(Payment_status.REPPLAYED.getShort(), replied.getPayment_status());
		// The upload sets the replied status and clears the stored path, yet the next download
		// still yields the uploaded receipt under its own filename.
		assertNull(replied.getUp_down_blob_filepath());
		File again = folder();
		run(answers().file(again).yes(), new Runnable() {
			public void run() {
				ui.onButtonClicked("DownloadBillCollNotifi");
			}
		});
		assertEquals("新回执", read(new File(again, "收账通知/新回执.txt")));
	}

	@Test
	public void aSumedOrderIsNotDownloaded() throws Exception {
		Payment_orderVO vo = order("0002", Payment_type.PAYMENT.getShortCode(), Payment_status.SUMED.getShortCode(), "JD");
		PaymentOrderDownloadAndUploadUI ui = (PaymentOrderDownloadAndUploadUI) ScreenTestSupport.open(PaymentOrderDownloadAndUploadUI.class);
		((JComboBox) ui.getQueryCardPanel().getFieldJComponent("vo.payment_status")).setSelectedItem(Payment_status.SUMED.getLabel());
		// The screen starts on the submitted status, so the filter must be switched to the summed
		// label for the order to be listed.
		assertEquals(1, select(ui, applyNo(vo)));
		assertFalse(ui.isDownloadBillCollectorNotiAble());
	}
}
