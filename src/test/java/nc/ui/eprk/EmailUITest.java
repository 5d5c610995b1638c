/*
 * Drives the email settings screen through its Save rules. An existing record is opened in Edit to
 * check its password fields, then a new SENDER record is saved twice: first with four faults at
 * once, then with each fault corrected. The stored row is read back, and after Refresh it is found
 * again by its address.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JPasswordField;

import nc.vo.eprk.EmailVO;
import nc.vo.eprk.enumtype.Email_type;

import org.junit.Test;

public class EmailUITest {

	/**
	 * Clicks Save inside SystemScreenTestSupport.messages and returns the dialog text it
	 * collected; the test reads an empty result as a save that raised no complaint.
	 */
	private static String save(final EmailUI ui) {
		return SystemScreenTestSupport.messages(new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		});
	}

	@Test
	public void aReceiverHasNoPasswordASenderNeedsServerPortAndMatchingPasswords() {
		final EmailUI ui = (EmailUI) ScreenTestSupport.open(EmailUI.class);
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_email", "B_EMAIL02"));
		ui.onButtonClicked("Edit");
		// In Edit mode the password field is a JPasswordField, yet for this record both it and
		// repassword stay disabled.
		assertTrue(ui.getBillForm().getFormComponent("password") instanceof JPasswordField);
		assertFalse(ui.getBillForm().getFormComponent("password").isEnabled());
		assertFalse(ui.getBillForm().getFormComponent("repassword").isEnabled());
		ui.onButtonClicked("Cancel");

		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("address", "hr@example");
		ui.getBillForm().setValue("email_type", Email_type.SENDER.getShort());
		ui.getBillForm().setValue("email_port", "8");
		ui.getBillForm().setValue("password", "a1");
		ui.getBillForm().setValue("repassword", "a2");
		// One Save reports four faults together: the address lacks a dotted domain, the one-digit
		// port "8" breaks the 2-to-5-digit rule, "a1" and "a2" differ, and server was never set.
		String msg = save(ui);
		assertTrue(msg, msg.contains("[邮箱地址]格式不正确！") && msg.contains("[邮箱服务器发送端口]只能是2到5位数字！")
				&& msg.contains("密码不一致！") && msg.contains("[邮箱服务器]不能为空！"));
		ui.getBillForm().setValue("address", "hr@example.com");
		ui.getBillForm().setValue("server", "smtp.example.com");
		ui.getBillForm().setValue("email_port", "465");
		ui.getBillForm().setValue("repassword", "a1");
		assertEquals("", save(ui));
		// pk_org comes back as "0001" although no step here set it, so the screen or its service
		// supplies it on save.
		EmailVO vo = (EmailVO) ui.email.load(EmailVO.class, ui.getBillObject().getPrimaryKey());
		assertEquals("0001", vo.getPk_org());
		assertEquals("465", vo.getEmail_port());
		ui.onButtonClicked("Refresh");
		assertEquals(1, SystemScreenTestSupport.select(ui, "address", "hr@example.com"));
	}
}
