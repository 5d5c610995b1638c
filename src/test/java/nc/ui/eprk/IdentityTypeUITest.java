/*
 * Exercises the identity-type maintenance screen through its buttons and bill form. The tests
 * cover a save followed by a refused duplicate code, the validation of the fixed-length flag
 * against the length field, and a row list that depends on the admin flag of the shared ClientENV.
 * Each test opens its own screen through ScreenTestSupport. The last test clears the admin flag
 * and sets it back in a finally block, so later tests run as admin again.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.BusinessException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import nc.vo.eprk.Identity_typeVO;

import org.junit.Test;

public class IdentityTypeUITest {

	@Test
	public void addIdentityTypeAndRefuseItsCodeTwice() {
		// Final because the anonymous Runnable below clicks Save on this same screen.
		final IdentityTypeUI ui = (IdentityTypeUI) ScreenTestSupport.open(IdentityTypeUI.class);
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("identity_code", "T7");
		ui.getBillForm().setValue("identity_name", "测试证件");
		ui.onButtonClicked("Save");
		assertEquals("T7", ((Identity_typeVO) ui.getBillObject()).getIdentity_code());
		ui.onButtonClicked("Edit");
		// After a save, Edit is expected to lock the code and leave the name editable.
		assertFalse(ui.getBillForm().getFormComponent("identity_code").isEnabled());
		assertTrue(ui.getBillForm().getFormComponent("identity_name").isEnabled());
		ui.onButtonClicked("Cancel");

		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("identity_code", "T7");
		ui.getBillForm().setValue("identity_name", "重复证件");
		// A one-element array lets the anonymous dialog handler hand the prompt text back to the
		// test.
		final String[] message = new String[1];
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				message[0] = ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage().toString();
				// Closing the prompt lets the Save click inside the Runnable return.
				ScreenTestSupport.click(dialog, null);
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		});
		assertTrue(message[0], message[0].contains("已存在"));
		// Counting rows with code T7 shows that the refused save wrote nothing: only the first
		// save's row remains.
		assertEquals(1, ui.identityType.queryCount(Identity_typeVO.class, "from Identity_typeVO vo where vo.identity_code = 'T7'"));
	}

	@Test
	public void fixedLengthNeedsALengthAndEveryLengthIsChecked() {
		IdentityTypeUI ui = (IdentityTypeUI) ScreenTestSupport.open(IdentityTypeUI.class);
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("if_fixedlength", Boolean.TRUE);
		// Fixed length with no length given is expected to be refused with a message containing
		// 至少.
		assertRefused(ui, "至少");
		ui.getBillForm().setValue("if_fixedlength", Boolean.FALSE);
		// A length of 0 is refused even when fixed length is off.
		ui.getBillForm().setValue("identity_length2", Integer.valueOf(0));
		assertRefused(ui, "长度");
		ui.getBillForm().setValue("if_fixedlength", Boolean.TRUE);
		ui.getBillForm().setValue("identity_length2", Integer.valueOf(18));
		// Fixed length with a length of 18 must pass; a BusinessException here fails the test.
		ui.validate();
	}

	/**
	 * Passes only when validate throws a BusinessException whose message contains text; if
	 * validate returns normally, the test fails with "accepted".
	 */
	private static void assertRefused(IdentityTypeUI ui, String text) {
		try {
			ui.validate();
			fail("accepted");
		} catch (BusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(text));
		}
	}

	@Test
	public void adminSeesAllTypesOthersTheirGroupsAndShared() {
		IdentityTypeUI ui = (IdentityTypeUI) ScreenTestSupport.open(IdentityTypeUI.class);
		Identity_typeVO foreign = new Identity_typeVO();
		foreign.setIdentity_code("F1");
		foreign.setIdentity_name("他集团证件");
		// Org 9999 is outside the signed-in group, so only an admin should see this row after
		// Refresh.
		foreign.setPk_org("9999");
		ui.identityType.save(foreign);
		ui.onButtonClicked("Refresh");
		assertTrue(codes(ui).contains(" F1 "));
		ClientENV.getInstance().setAdmin(false);
		try {
			ui.onButtonClicked("Refresh");
			assertFalse(codes(ui).contains(" F1 "));
			// A non-admin still sees code 0, a type shared across groups.
			assertTrue(codes(ui).contains(" 0 "));
		} finally {
			ClientENV.getInstance().setAdmin(true);
		}
	}

	/**
	 * Joins the listed codes with single spaces and a leading space, e.g. " 0 F1 ", so searching
	 * for " F1 " cannot match a longer code such as F12.
	 */
	private static String codes(IdentityTypeUI ui) {
		StringBuilder sb = new StringBuilder(" ");
		for (Object o : ui.getBillTable().getModel().getRows())
			sb.append(((Identity_typeVO) o).getIdentity_code()).append(' ');
		return sb.toString();
	}
}
