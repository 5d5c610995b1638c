/*
 * Exercises the screen that maintains backed draws, tracked by a back flag that moves from "1"
 * (backed) to "2" (edited) on PayEdit and to "3" on Submit. PayEdit checks the form, including
 * every beneficiary row of a death draw, and refuses a draw with no change. Save stores the change
 * without moving the flag. Submit needs every selected draw to be edited. Adding by person loads
 * that person's draw, which can be maintained only once it has been backed.
 */
package nc.ui.eprk;

import static nc.ui.eprk.DrawTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.table.BillTableModel;

import java.math.BigDecimal;
import java.util.Vector;

import nc.ui.eprk.ref.BankRef;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.Beneficiary_draw_back_VO;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.refvo.BankRefVO;

import org.junit.Before;
import org.junit.Test;

/** 支付领取维护: the backed and edited draws; PayEdit marks a changed draw edited, Save keeps its flag, Submit sends the edited ones on. */
public class PayEditUITest {

	/**
	 * Every test signs in first, so the draws created under org 0002 fall under the login org.
	 */
	@Before
	public void signInAtTheGroup() {
		signIn();
	}

	static PayEditUI edit(PayBackVO vo) {
		// Opens the screen, selects the single given draw and switches the form to edit mode.
		PayEditUI ui = (PayEditUI) ScreenTestSupport.open(PayEditUI.class);
		select(ui, new PayBackVO[] { vo });
		ui.onButtonClicked("Edit");
		return ui;
	}

	/** The bank as its picker gives it. */
	static BankRefVO bank(String pk) {
		// Loading a bank by key through its picker gives the same object the form receives from a
		// user pick.
		BankRef ref = new BankRef();
		ref.setPkValue(pk);
		return (BankRefVO) ref.getVO();
	}

	@Test
	public void payEditMarksOnlyAChangedDrawEditedAndSubmitTakesOnlyEditedOnes() {
		PayBackVO backed = draw("0002", "1", "1", 4), edited = draw("0002", "2", "1", 4), normal = draw("0002", "0", "1", 4);
		PayEditUI ui = edit(backed);
		// Normal draws are not listed, while backed and edited ones are.
		assertEquals(-1, row(ui, normal));
		assertTrue(row(ui, edited) >= 0);
		assertTrue(ui.getButton("PayEdit").isEnabled());
		// PayEdit with nothing changed is refused, and the flag stays at "1".
		assertTrue(PersonUITest.click(ui, "PayEdit", true).contains("没有进行任何修改"));
		assertEquals("1", load(backed.getPk_draw()).getBack_flag());
		ui.getBillForm().setValue("account_code", "6222999900001111");
		assertEquals("", PersonUITest.click(ui, "PayEdit", true));
		PayBackVO stored = load(backed.getPk_draw());
		// After a change, PayEdit moves the flag to "2", stores the new account and leaves the
		// form read-only.
		assertEquals("2", stored.getBack_flag());
		assertEquals("6222999900001111", stored.getAccount_code());
		assertFalse(ui.getBillForm().isEditable());

		ui.onButtonClicked("Return");
		PayBackVO stillBacked = draw("0002", "1", "1", 4);
		ui.onButtonClicked("Refresh");
		select(ui, new PayBackVO[] { edited, stillBacked });
		// Submit with a still-backed draw in the selection is refused with a message naming its
		// person, and nothing moves.
		String msg = PersonUITest.click(ui, "Submit", true);
		assertTrue(msg, msg.contains(stillBacked.getPk_person().getName()) && msg.contains("没有修改"));
		assertEquals("2", load(edited.getPk_draw()).getBack_flag());
		select(ui, new PayBackVO[] { edited, backed });
		// By now both selected draws carry "2", so after the confirmation both move to "3" and
		// leave the list.
		assertTrue(PersonUITest.click(ui, "Submit", true).contains("是否确定提交汇总机构"));
		assertEquals("3", load(edited.getPk_draw()).getBack_flag());
		assertEquals("3", load(backed.getPk_draw()).getBack_flag());
		assertEquals(-1, row(ui, edited));
	}

	@Test
	public void aDifferentAccountNameAsksFirstAndSaveKeepsTheFlag() {
		PayBackVO backed = draw("0002", "1", "1", 4);
		PayEditUI ui = edit(backed);
		ui.getBillForm().setValue("account_name", "他人");
		// An account name that differs from the person's name prompts first, and answering no
		// stores nothing.
		assertTrue(PersonUITest.click(ui, "PayEdit", false).contains("[户名]与员工[姓名]不一致"));
		assertEquals(backed.getAccount_name(), load(backed.getPk_draw()).getAccount_name());
		// Save writes the new name without the PayEdit step, so the flag stays "1".
		PersonUITest.click(ui, "Save", true);
		PayBackVO stored = load(backed.getPk_draw());
		assertEquals("他人", stored.getAccount_name());
		assertEquals("1", stored.getBack_flag());
	}

	@Test
	public void beneficiariesOfADeathDrawAreChecked() {
		PayBackVO dead = draw("0002", "1", "4", 4);
		PayEditUI ui = edit(dead);
		BillTableModel rows = ui.getBillForm().getChildBillTables()[0].getModel();
		assertEquals(2, rows.getRowCount());
		// The row order of the beneficiaries is not relied on, so the index of one named
		// beneficiary is found first and the other is 1 - son.
		int son = "受益乙".equals(((Beneficiary_draw_back_VO) rows.getRow(0)).getBeneficiary_name()) ? 0 : 1;
		// Three cells of that row are edited through the model as a user would, so that the checks
		// below are tripped together with those of the added row.
		rows.userSetValueAt(Short.valueOf((short) 2), son, 1);
		rows.userSetValueAt(new BigDecimal("0.3"), son, 7);
		rows.userSetValueAt(bank("C_BANK99"), son, 9);
		ui.onButtonClicked("Addline");
		Beneficiary_draw_back_VO added = (Beneficiary_draw_back_VO) rows.getRow(2);
		Beneficiary_draw_back_VO first = (Beneficiary_draw_back_VO) rows.getRow(1 - son);
		// The added row copies the other beneficiary's name and identity, so it is a duplicate,
		// and its birthday lies in the future.
		added.setBeneficiary_name(first.getBeneficiary_name());
		added.setIdentity_no(first.getIdentity_no());
		added.setPk_identity_type(first.getPk_identity_type());
		added.setBeneficiary_gender(Short.valueOf((short) 1));
		added.setBirthday("2999-01-01");
		added.setRelation("05");
		added.setPk_bank(bank("BANK0001"));
		added.setBeneficiary_percent(new BigDecimal("0.1"));
		String msg = PersonUITest.click(ui, "PayEdit", true);
		assertTrue(msg, msg.contains("受益人（受益乙）[是员工的]关系不正确"));
		assertTrue(msg, msg.contains("受益人中的 [其他开户银行] 不能为空"));
		assertTrue(msg, msg.contains("受益人（受益甲）重复"));
		assertTrue(msg, msg.contains("[受益人出生日期]应满足"));
		assertTrue(msg, msg.contains("[受益顺序]为1的受益份额之和必须为100%"));
		// All five errors come back in one message, and the flag is still "1", so nothing was
		// saved.
		assertEquals("1", load(dead.getPk_draw()).getBack_flag());

		// The added row at index 2 is deleted and the edited cells are set to new values before
		// PayEdit is retried, which now passes with two rows stored.
		ui.getBillForm().getChildBillTables()[0].getTable().setRowSelectionInterval(2, 2);
		ui.onButtonClicked("Deleteline");
		rows.userSetValueAt(Short.valueOf((short) 1), son, 1);
		rows.userSetValueAt(new BigDecimal("0.5"), son, 7);
		rows.userSetValueAt(bank("BANK0002"), son, 9);
		assertEquals("", PersonUITest.click(ui, "PayEdit", true));
		PayBackVO stored = load(dead.getPk_draw());
		assertEquals("2", stored.getBack_flag());
		assertEquals(2, stored.getBeneficiary_infoset().size());
	}

	@Test
	public void aBeneficiaryReplacedByANewOneIsSaved() {
		PayBackVO dead = draw("0002", "1", "4", 4);
		PayEditUI ui = edit(dead);
		BillTableModel rows = ui.getBillForm().getChildBillTables()[0].getModel();
		int son = "受益乙".equals(((Beneficiary_draw_back_VO) rows.getRow(0)).getBeneficiary_name()) ? 0 : 1;
		Beneficiary_draw_back_VO old = (Beneficiary_draw_back_VO) rows.getRow(son);
		ui.getBillForm().getChildBillTables()[0].getTable().setRowSelectionInterval(son, son);
		ui.onButtonClicked("Deleteline");
		ui.onButtonClicked("Addline");
		// After one row is deleted and one added, the new row sits at index 1.
		Beneficiary_draw_back_VO added = (Beneficiary_draw_back_VO) rows.getRow(1);
		added.setBeneficiary_name("受益丙");
		added.setAccount_name("受益丙");
		added.setBeneficiary_gender(old.getBeneficiary_gender());
		added.setPk_identity_type(old.getPk_identity_type());
		added.setIdentity_no(old.getIdentity_no());
		added.setBirthday(old.getBirthday());
		added.setRelation(old.getRelation());
		added.setBeneficiary_percent(old.getBeneficiary_percent());
		added.setPk_bank(old.getPk_bank());
		// A new beneficiary replacing a deleted one saves when every other field matches the old
		// row, and the stored draw still has two beneficiaries.
		assertEquals("", PersonUITest.click(ui, "PayEdit", true));
		PayBackVO stored = load(dead.getPk_draw());
		assertEquals(2, stored.getBeneficiary_infoset().size());
	}

	@Test
	public void aPersonPickedOnAddBringsHisDrawWhichMustHaveBeenBacked() {
		PayBackVO normal = draw("0002", "0", "1", 4);
		PayEditUI ui = (PayEditUI) ScreenTestSupport.open(PayEditUI.class);
		// The form's person picker offers the person of the unbacked draw but not the person
		// E_PSN01.
		PersonRef persons = (PersonRef) ((gbu.ui.foundation.beans.UIRefPane) ui.getBillForm().getFormComponent("pk_person")).getRefModel();
		StringBuilder pks = new StringBuilder(" ");
		for (Object r : persons.getData())
			pks.append(((Vector) r).get(persons.getFieldIndex("pk_person"))).append(' ');
		assertTrue(pks.toString().contains(" " + normal.getPk_person().getPk() + " "));
		assertFalse(pks.toString().contains(" E_PSN01 "));
		ui.onButtonClicked("Add");
		PersonRef ref = new PersonRef();
		ref.setPkValue(normal.getPk_person().getPk());
		ui.getBillForm().setValue("pk_person", ref.getVO());
		// The change handler is called directly after the value is set. It loads the person's
		// existing draw, so the form leaves creation mode with that draw's account code.
		ui.afterFieldChanger("pk_person");
		assertFalse(ui.isCreatingNew());
		assertEquals(normal.getAccount_code(), ui.getBillForm().getValue("account_code"));
		ui.getBillForm().setValue("account_code", "6222999900002222");
		// That draw was never backed, so PayEdit is refused and its flag stays "0".
		assertTrue(PersonUITest.click(ui, "PayEdit", true).contains("未回退或已提交，不能维护"));
		assertEquals("0", load(normal.getPk_draw()).getBack_flag());
	}
}
