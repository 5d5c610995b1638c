/*
 * Exercises the confirm screen on packages made by BusinessSumTestData.sum: Confirm with a
 * feedback file, Submit for several rows, DownloadTemplet, Resend through a local SMTP server, and
 * the import check and run of the service behind the screen. Every click runs inside withDialog,
 * with an Answers subclass that fills in the dialog it expects before the default reply is given.
 * Results are read back from the database with sumValue and value rather than from the screen.
 */
package nc.ui.eprk;

import static nc.ui.eprk.BusinessSumTestData.row;
import static nc.ui.eprk.BusinessSumTestData.select;
import static nc.ui.eprk.BusinessSumTestData.sum;
import static nc.ui.eprk.BusinessSumTestData.sumValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.FileChooserPane;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.RemoteObjectUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import nc.impl.eprk.BusinessSumImpl;
import nc.ui.eprk.dialog.BusinessSumSubmitDialog;

import org.junit.Test;

public class BusinessConfirmUITest {

	/**
	 * Returns the status as an int whatever numeric type the driver hands back.
	 */
	private static int status(String pk) throws Exception {
		return ((Number) sumValue(pk, "sum_process_status")).intValue();
	}

	private static void click(final BusinessConfirmUI ui, final String code, BusinessSumTestData.Answers answers) {
		ScreenTestSupport.withDialog(answers, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	/** Answers the file dialog of Confirm with a feedback file of this first line. */
	private static BusinessSumTestData.Answers feedback(final String firstLine) throws Exception {
		// The temp file holds the given first line, then one detail line in the template's column
		// order.
		final File feedback = File.createTempFile("feedback", ".txt");
		Files.write(feedback.toPath(), (firstLine + "\n110101198001010011,张三,100,成功,\n").getBytes());
		return new BusinessSumTestData.Answers(null) {
			// Every message box passes through here; only a pane that holds a FileChooserPane gets
			// the feedback path, and then the default OK reply follows.
			void message(JOptionPane pane) {
				FileChooserPane files = (FileChooserPane) BusinessSumTestData.find(pane, FileChooserPane.class);
				if (files != null)
					files.getUITextField().setText(feedback.getPath());
				super.message(pane);
			}
		};
	}

	/** The feedback's first line is checked against the package: 成功 replies it, 失败 sends it back to the processing post. */
	@Test
	public void confirmRecordsTheManagersFeedback() throws Exception {
		// Both packages start at status 1 so that each can be confirmed.
		String ok = sum("0002", "ContrList", 1, 0);
		String failed = sum("0002", "ContrList", 1, 0);
		BusinessConfirmUI ui = (BusinessConfirmUI) ScreenTestSupport.open(BusinessConfirmUI.class);
		select(ui, ok);
		String no = (String) sumValue(ok, "business_apply_no");
		// This apply number matches no package, so Confirm has to refuse it.
		BusinessSumTestData.Answers answers = feedback("Q000-000-00,成功");
		click(ui, "Confirm", answers);
		// Index 1 is used because the file prompt is itself a message box and is recorded first.
		assertEquals(answers.messages.toString(), "文件中的业务申请编号于所选择的的业务申请包不一致", answers.messages.get(1));
		// The refusal leaves the status at 1.
		assertEquals(1, status(ok));

		// The same package is confirmed again, now with its own apply number and 成功.
		click(ui, "Confirm", feedback(no + ",成功"));
		assertEquals(2, status(ok));
		// The stored name is the temp file's name, which begins with the prefix given to
		// createTempFile.
		assertTrue(((String) sumValue(ok, "confirm_filename")).startsWith("feedback"));
		// sum() gives the info package the same pk as its package, so ok also finds its row in
		// eprk_info_manage.
		assertEquals(4, ((Number) BusinessSumTestData.value("eprk_info_manage", "info_status", "pk_info_manage", ok)).intValue());

		select(ui, failed);
		answers = feedback(sumValue(failed, "business_apply_no") + ",失败");
		click(ui, "Confirm", answers);
		assertTrue(((String) answers.messages.get(1)).startsWith("相关管理人业务申请处理失败"));
		// After 失败 the status is back at 0.
		assertEquals(0, status(failed));
	}

	/** Several packages at once: each gets the processor of the dialog. */
	@Test
	public void submitSeveralPackages() throws Exception {
		String a = sum("0002", "ContrList", 1, 0), b = sum("0002", "ContrList", 1, 0);
		BusinessConfirmUI ui = (BusinessConfirmUI) ScreenTestSupport.open(BusinessConfirmUI.class);
		// select clears the selection, so the first row's index is kept and added back, leaving
		// both rows selected.
		select(ui, a);
		int first = ui.getBillTable().getTable().getSelectedRow();
		select(ui, b);
		ui.getBillTable().getTable().addRowSelectionInterval(first, first);
		// Only the submit dialog gets a period and an identity number; any other dialog is simply
		// confirmed.
		click(ui, "Submit", new BusinessSumTestData.Answers(null) {
			void form(JDialog d) {
				if (d instanceof BusinessSumSubmitDialog) {
					BusinessSumTestData.form(d).getValueModel("contr_period").setValue("2024年01月至2024年06月");
					BusinessSumTestData.form(d).getValueModel("processor_identity_no").setValue("X1");
				}
				ok(d);
			}
		});
		// Both packages are filled from the one dialog: a gets the signed-in user as processor and
		// b the typed identity number.
		assertEquals("系统管理员", sumValue(a, "processor"));
		assertEquals("X1", sumValue(b, "processor_identity_no"));
	}

	/** The template's header; Resend mails the package from the picked sender's mailbox. */
	@Test
	public void downloadTempletAndResend() throws Exception {
		// The server listens on a free loopback port, and the mailbox row I_MAIL01 is pointed at
		// that port so the mail reaches it.
		BusinessSumTestData.Smtp smtp = new BusinessSumTestData.Smtp();
		row("update eprk_email set email_port = ? where pk_email = 'I_MAIL01'", String.valueOf(smtp.port()));
		String pk = sum("0002", "ContrList", 1, 0);
		BusinessConfirmUI ui = (BusinessConfirmUI) ScreenTestSupport.open(BusinessConfirmUI.class);
		select(ui, pk);
		File templet = new File(Files.createTempDirectory("templet").toFile(), "templet.txt");
		click(ui, "DownloadTemplet", new BusinessSumTestData.Answers(templet));
		// The template is two lines joined by CRLF: the package line, then the detail column
		// headers.
		assertEquals("<业务申请编号>,<成功或失败>\r\n证件号码,姓名,缴费金额,处理结果,失败原因", new String(Files.readAllBytes(templet.toPath())));

		BusinessSumTestData.Answers answers = new BusinessSumTestData.Answers(null) {
			void message(JOptionPane pane) {
				List refs = new ArrayList();
				collect(pane, refs);
				// Only the resend dialog yields three controls: the second picker gets the mailbox
				// row, the receivers field two addresses and the password field a value.
				if (refs.size() == 3) {
					((UIRefPane) refs.get(1)).setPK("I_MAIL01");
					((JTextField) refs.get(2)).setText("manager@example.com,boss@example.com");
					((JTextField) SystemScreenTestSupport.find(pane, javax.swing.JPasswordField.class)).setText("secret");
				}
				super.message(pane);
			}

			/** The two mailbox pickers, then the receivers field (the first text field outside them). */
			void collect(java.awt.Container c, List found) {
				// Depth-first search; a text field is taken only while exactly one picker has been
				// found and goes in at index 1, before the second picker.
				for (java.awt.Component comp : c.getComponents()) {
					if (comp instanceof UIRefPane)
						found.add(comp);
					else if (comp instanceof JTextField && found.size() == 1)
						found.add(1, comp);
					else if (comp instanceof java.awt.Container)
						collect((java.awt.Container) comp, found);
				}
				// The text field is moved from index 1 to the end, giving the order picker,
				// picker, text field.
				if (found.size() == 3 && found.get(1) instanceof JTextField)
					found.add(found.remove(1));
			}
		};
		click(ui, "Resend", answers);
		assertTrue(answers.messages.toString(), answers.messages.contains("成功发送1封邮件。\n"));
		String mail = (String) smtp.messages.get(0);
		// The envelope shows the sender mailbox's address and the second receiver.
		assertTrue(mail, mail.contains("MAIL FROM:<sum@example.com>") && mail.contains("RCPT TO:<boss@example.com>"));
		assertEquals("manager@example.com,boss@example.com", sumValue(pk, "receivers"));
		// The password typed in the dialog is not kept on the package.
		assertNull(sumValue(pk, "email_password"));
	}

	/** Import 34 (personal plan numbers): rows are checked, then the persons get their numbers. */
	@Test
	public void importPersonalPlanNumbers() throws Exception {
		// A person with plan code OLD1 whose identity number the first import row uses.
		row("insert into eprk_person (pk_person, pk_org, name, identity_no, plan_code) values ('I_PSN01', '0002', '李四', 'I110', 'OLD1')");
		BusinessSumImpl service = (BusinessSumImpl) RemoteObjectUtil.getRemoteObjec("businessSum", nc.itf.eprk.BusinessSum.class);
		// Row one matches that person; row two repeats plan number P001 and names an identity
		// number that has no person.
		List rows = Arrays.asList(new Object[] { new String[] { "I110", "李四", "P001" }, new String[] { "I999", "王五", "P001" } });
		String[] check = service.checkImport("34", rows, null);
		// check[0] holds the errors and check[1] the warnings; the list's first element is
		// reported as 第2行, the second as 第3行.
		assertEquals("第3行:个人计划编号P001重复\n第3行:证件号码I999的人员不存在\n", check[0]);
		assertEquals("第2行:原个人计划编号OLD1将被替换\n", check[1]);
		// While errors remain, execImport returns the same error text.
		assertEquals(check[0], service.execImport("34", rows, null));
		// With only the first row there are no errors, so the result is empty and the person gets
		// P001.
		assertEquals("", service.execImport("34", rows.subList(0, 1), null));
		assertEquals("P001", BusinessSumTestData.value("eprk_person", "plan_code", "pk_person", "I_PSN01"));
	}
}
