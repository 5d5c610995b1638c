/*
 * Covers the upload screen: which packages it lists, downloading a package's two stored files into
 * a folder, submitting to the processing post, and splitting a package with a reason. listed()
 * uses select to test whether a package is on the list, and click() runs each button inside
 * withDialog with the given answers.
 */
package nc.ui.eprk;

import static nc.ui.eprk.BusinessSumTestData.row;
import static nc.ui.eprk.BusinessSumTestData.select;
import static nc.ui.eprk.BusinessSumTestData.sum;
import static nc.ui.eprk.BusinessSumTestData.sumValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

public class BusinessUploadUITest {

	private static void click(final BusinessUploadUI ui, final String code, BusinessSumTestData.Answers answers) {
		ScreenTestSupport.withDialog(answers, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	/**
	 * True when select matched exactly one row, meaning the package is on the list.
	 */
	private static boolean listed(BusinessUploadUI ui, String pk) {
		select(ui, pk);
		return ui.getBillTable().getSelectedObjects().length == 1;
	}

	/** Own org's packages still to upload whose type needs the org's signed file; files into a folder; submit to the processing post. */
	@Test
	public void downloadsTheFilesAndSubmitsToTheProcessingPost() throws Exception {
		// Only the own-org package with flag 2 should be listed; the org 0001 package with flag 0
		// and the org 0002 package must not be.
		String pk = sum("0001", "ContrList", 0, 2);
		String submitted = sum("0001", "ContrList", 0, 0);
		String otherOrg = sum("0002", "ContrList", 0, 2);
		// Stores the summary file and the application as blobs under their file names on the
		// listed package.
		row("update eprk_business_sum set blob_filename = '汇总.txt', sum_blob = ?, submit_blobname = '申请.txt', submit_blob = ? where pk_business_sum = ?",
				"sum".getBytes(), "apply".getBytes(), pk);
		BusinessUploadUI ui = (BusinessUploadUI) ScreenTestSupport.open(BusinessUploadUI.class);
		assertTrue(listed(ui, pk));
		assertTrue(!listed(ui, submitted) && !listed(ui, otherOrg));

		File dir = Files.createTempDirectory("upload").toFile();
		// The listed() calls changed the selection, so the package is selected again.
		select(ui, pk);
		BusinessSumTestData.Answers answers = new BusinessSumTestData.Answers(dir);
		// The chooser gets the folder, and both files are written there under their stored names.
		click(ui, "DownloadBlob", answers);
		assertEquals("下载完毕!", answers.messages.get(0));
		assertEquals("sum", new String(Files.readAllBytes(new File(dir, "汇总.txt").toPath())));
		assertEquals("apply", new String(Files.readAllBytes(new File(dir, "申请.txt").toPath())));

		click(ui, "SubmitProcess", new BusinessSumTestData.Answers(null));
		// Submitting clears the upload flag, and the package drops off the list.
		assertEquals(Integer.valueOf(0), Integer.valueOf(((Number) sumValue(pk, "isUpload")).intValue()));
		assertTrue(!listed(ui, pk));
	}

	/** Splitting a package asks for the reason: its infos go back to be summed, the package is deleted and the reason logged. */
	@Test
	public void cancelSumReleasesTheInfosWithTheReason() throws Exception {
		// Upload flag 1 keeps the package on the screen's list.
		String pk = sum("0001", "ContrList", 0, 1);
		BusinessUploadUI ui = (BusinessUploadUI) ScreenTestSupport.open(BusinessUploadUI.class);
		select(ui, pk);
		BusinessSumTestData.Answers answers = new BusinessSumTestData.Answers(null) {
			int asked;

			void message(JOptionPane pane) {
				JTextField reason = (JTextField) BusinessSumTestData.find(pane, JTextField.class);
				// The first reason box is answered empty, which brings up the prompt; the second
				// one gets the reason.
				if (reason != null && asked++ > 0)
					reason.setText("人员有误");
				super.message(pane);
			}
		};
		click(ui, "CancelSum", answers);
		// messages holds the first reason box at 0 and the empty-reason prompt at 1.
		assertEquals("请填写拆分原因!", answers.messages.get(1));
		// The query selects the pk column itself, so null means the package row was deleted.
		assertNull(sumValue(pk, "pk_business_sum"));
		assertNull(BusinessSumTestData.value("eprk_info_manage", "pk_business_sum", "pk_info_manage", pk));
		// The log row is found by source_bill, which holds the package's pk.
		assertEquals("拆分原因:人员有误", BusinessSumTestData.value("eprk_business_log", "memo", "source_bill", pk));
	}
}
