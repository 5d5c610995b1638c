/*
 * Tests the package screen: submitting by mail through a local SMTP server, 重置 in the submit
 * dialog, downloading the application and uploading the signed one. Packages come from
 * BusinessSumTestData.sum or from the sum screen, and each button runs inside withDialog, where an
 * Answers subclass fills in or cancels the dialog it expects. The state afterwards is read from
 * the database with sumValue.
 */
package nc.ui.eprk;

import static nc.ui.eprk.BusinessSumTestData.row;
import static nc.ui.eprk.BusinessSumTestData.select;
import static nc.ui.eprk.BusinessSumTestData.sum;
import static nc.ui.eprk.BusinessSumTestData.sumValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import nc.ui.eprk.dialog.BusinessSumSubmitDialog;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Info_manageVO;

import org.junit.Test;
import org.springframework.binding.form.support.DefaultFormModel;

public class BusinessSumUITest {

	@Test
	public void submitsSummedPackagesToTheManagerByMail() throws Exception {
		// The mailbox row I_MAIL01 is pointed at the server's free port so the submit mail reaches
		// it.
		BusinessSumTestData.Smtp smtp = new BusinessSumTestData.Smtp();
		row("update eprk_email set email_port = ? where pk_email = 'I_MAIL01'", String.valueOf(smtp.port()));
		// The status 0 package can be submitted; the status 1 package must not be listed.
		String pk = sum("0002", "ContrList", 0, 0);
		String submitted = sum("0002", "ContrList", 1, 0);
		final BusinessSumUI ui = (BusinessSumUI) ScreenTestSupport.open(BusinessSumUI.class);
		select(ui, submitted);
		// select found no row for the submitted package, so nothing is selected.
		assertEquals(0, ui.getBillTable().getSelectedObjects().length);
		select(ui, pk);
		// The buttons are recomputed from the new selection before Edit is checked.
		ui.changeButtonState();
		assertTrue(ui.getButton("Edit").isEnabled());

		// The submit dialog gets the period, receiver, sender and the signed file; every other
		// dialog is just confirmed.
		BusinessSumTestData.Answers answers = new BusinessSumTestData.Answers(null) {
			void form(JDialog d) {
				if (d instanceof BusinessSumSubmitDialog) {
					DefaultFormModel f = BusinessSumTestData.form(d);
					f.getValueModel("contr_period").setValue("2024年01月至2024年06月");
					f.getValueModel("receivers").setValue("manager@example.com");
					f.getValueModel("email_sender").setValue("sum@example.com");
					f.getValueModel("submit_blobname").setValue("申请书.txt");
					f.getValueModel("submit_blobbytes").setValue("signed".getBytes());
				}
				ok(d);
			}
		};
		assertEquals(2, ScreenTestSupport.withDialog(answers, new Runnable() {
			public void run() {
				ui.onButtonClicked("BusinessSubmit");
			}
		}));
		// Submitting sets status 1 and stores the uploaded bytes as submit_blob.
		assertEquals(Integer.valueOf(1), Integer.valueOf(((Number) sumValue(pk, "sum_process_status")).intValue()));
		assertEquals("signed", new String((byte[]) sumValue(pk, "submit_blob")));
		assertEquals("系统管理员", sumValue(pk, "processor"));
		String mail = (String) smtp.messages.get(0);
		assertTrue(mail, mail.contains("MAIL FROM:<sum@example.com>") && mail.contains("RCPT TO:<manager@example.com>"));
		// The signed file travels as a mail attachment.
		assertTrue(mail.contains("Content-Disposition: attachment"));
		ui.changeButtonState();
		// After submitting, Edit is off for the package.
		assertFalse(ui.getButton("Edit").isEnabled());
	}

	/** 重置 on a package without a processor puts back the serial number derived from the apply number. */
	@Test
	public void resetKeepsTheSerialNumberDerivedFromTheApplyNumber() throws Exception {
		String pk = sum("0002", "ContrList", 0, 0);
		final BusinessSumUI ui = (BusinessSumUI) ScreenTestSupport.open(BusinessSumUI.class);
		// mine narrows the list to this class's apply numbers, so the new package is on the first
		// page.
		BusinessSumTestData.mine(ui);
		select(ui, pk);
		final Object[] serial = new Object[1];
		ScreenTestSupport.withDialog(new BusinessSumTestData.Answers(null) {
			void form(JDialog d) {
				if (!(d instanceof BusinessSumSubmitDialog)) {
					ok(d);
					return;
				}
				// The serial is read after 重置 refills the dialog, and 取消 then closes it without
				// saving.
				ScreenTestSupport.click(d, "重置");
				serial[0] = BusinessSumTestData.form(d).getValueModel("apply_serialno").getValue();
				ScreenTestSupport.click(d, "取消");
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("BusinessSubmit");
			}
		});
		// For apply number Q1101-345-67, dropping the first character and removing -345- gives
		// 110167.
		assertEquals(((String) sumValue(pk, "business_apply_no")).substring(1).replace("-345-", ""), serial[0]);
	}

	/** 下载申请书 on a package just made by 业务汇总: the application number is taken from the package number. */
	@Test
	public void downloadsTheApplicationOfAPackageJustSummed() throws Exception {
		// The package is made through the sum screen, not inserted directly, so the apply number
		// comes from real summing.
		Info_manageVO info = InfoManageSumNewUITest.atSum("ContrList", "202410", "申请书甲");
		InfoManageSumNewUI sumUi = (InfoManageSumNewUI) ScreenTestSupport.open(InfoManageSumNewUI.class);
		InfoAuditTestSupport.select(sumUi, new String[] { info.getPk_info_manage() });
		sumUi.onButtonClicked("Sum");
		Business_sumVO sum = InfoManageSumNewUITest.sum(info);
		final BusinessSumUI ui = (BusinessSumUI) ScreenTestSupport.open(BusinessSumUI.class);
		((JTextComponent) ui.getQueryCardPanel().getFieldJComponent("vo.business_apply_no")).setText(sum.getBusiness_apply_no());
		ui.onButtonClicked("Query");
		select(ui, sum.getPk_business_sum());
		// The chooser gets a file named apply in a temp folder; the only message expected is the
		// success notice.
		BusinessSumTestData.Answers answers = new BusinessSumTestData.Answers(new File(Files.createTempDirectory("sum").toFile(), "apply"));
		ScreenTestSupport.withDialog(answers, new Runnable() {
			public void run() {
				ui.onButtonClicked("DownloadApply");
			}
		});
		assertEquals("[文件下载成功!]", answers.messages.toString());
		// Removing all non-digits gives the stored serial; for example Q1101-345-67 becomes
		// 110134567.
		assertEquals(sum.getBusiness_apply_no().replaceAll("\\D", ""), sumValue(sum.getPk_business_sum(), "apply_serialno"));
	}

	/** With the account-manager file set, the application is the DOC; uploading it makes the package ready to submit. */
	@Test
	public void downloadsTheDocAndUploadsTheApplication() throws Exception {
		// The org's two file settings are read first and restored in the finally block, because
		// the database is shared with other tests.
		Object[] set = row("select is_create_accmanage_sumfile, is_create_clpc_unite_sumfile from eprk_business_set where pk_org = '0001'");
		row("update eprk_business_set set is_create_accmanage_sumfile = true, is_create_clpc_unite_sumfile = false where pk_org = '0001'");
		// Upload flag 1: the package still waits for its signed application.
		String pk = sum("0002", "ContrList", 0, 1);
		File doc = new File(Files.createTempDirectory("sum").toFile(), "apply.doc");
		final BusinessSumUI ui = (BusinessSumUI) ScreenTestSupport.open(BusinessSumUI.class);
		select(ui, pk);
		try {
			ScreenTestSupport.withDialog(new BusinessSumTestData.Answers(doc), new Runnable() {
				public void run() {
					ui.onButtonClicked("DownloadApply");
				}
			});
		} finally {
			row("update eprk_business_set set is_create_accmanage_sumfile = ?, is_create_clpc_unite_sumfile = ? where pk_org = '0001'", set[0], set[1]);
		}
		// The downloaded DOC begins with the RTF header.
		assertTrue(new String(Files.readAllBytes(doc.toPath()), "US-ASCII").startsWith("{\\rtf1"));
		// The upload dialog gets a file name and bytes before it is confirmed.
		ScreenTestSupport.withDialog(new BusinessSumTestData.Answers(null) {
			void form(JDialog d) {
				BusinessSumTestData.form(d).getValueModel("submit_blobname").setValue("申请书.pdf");
				BusinessSumTestData.form(d).getValueModel("submit_blobbytes").setValue("signed".getBytes());
				ok(d);
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("UploadApply");
			}
		});
		// After the upload the flag drops from 1 to 0 and the signed bytes are stored.
		assertEquals(Integer.valueOf(0), Integer.valueOf(((Number) sumValue(pk, "isUpload")).intValue()));
		assertEquals("signed", new String((byte[]) sumValue(pk, "submit_blob")));
	}
}
