/*
 * Drives the retained-account plan screen through its form. Picking the "other" entry in the bank
 * picker enables a free-text bank field and makes it required, and ticking the group-plan box
 * makes a group plan code required. The saved plan is read back through the plan picker to check
 * the bank values it carries, then switched back to a listed bank and deleted in a finally block.
 * A second test saves without touching the group-plan box and checks that it is stored as false.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.beans.UIRefPane;

import javax.swing.AbstractButton;

import nc.ui.eprk.ref.KeepPlanRef;
import nc.vo.eprk.KeepPlanVO;
import nc.vo.eprk.refvo.KeepPlanRefVO;

import org.junit.Test;

public class KeepPlanUITest {

	@Test
	public void bankOtherAsksForTheOtherBankAndTheGroupPlanForItsCode() {
		KeepPlanUI ui = (KeepPlanUI) ScreenTestSupport.open(KeepPlanUI.class);
		ui.onButtonClicked("Refresh");
		ui.onButtonClicked("Add");
		assertFalse(ui.getBillForm().getFormModel().getFieldMetadata("other_acc_bank").isEnabled());
		// Component 1 of the reference pane is cast to the button that opens the picker, so
		// pressing it with a prepared answer selects a bank as a user would.
		AbstractButton bank = (AbstractButton) ((UIRefPane) ui.getBillForm().getFormComponent("in_acc_bank")).getComponent(1);
		FormAnswers.press(bank, new FormAnswers().pick("其他"));
		assertTrue(ui.getBillForm().getFormModel().getFieldMetadata("other_acc_bank").isEnabled());
		ui.getBillForm().setValue("in_plan_code", "ZK01");
		ui.getBillForm().setValue("keep_plan_name", "测试保留计划");
		ui.getBillForm().setValue("is_group_plan", Boolean.TRUE);
		// Save is clicked with no dialog answers, and all() gathers every message shown. Both
		// required-field errors must appear together, because the free-text bank and the group
		// plan code are still empty.
		String errors = FormAnswers.click(ui, "Save", new FormAnswers()).all();
		assertTrue(errors, errors.contains("[其他开户银行]不能为空") && errors.contains("集合计划号不能为空"));
		ui.getBillForm().setValue("other_acc_bank", "某农商银行");
		ui.getBillForm().setValue("group_plan_code", "G02");
		// An empty list, rendered as [], means no message appeared and the save went through.
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		KeepPlanVO saved = (KeepPlanVO) ui.getBillObject();
		try {
			// the picker of retained-account plans lists it with its bank
			KeepPlanRef ref = new KeepPlanRef();
			ref.setPkValue(saved.getPk_keep_plan());
			KeepPlanRefVO picked = (KeepPlanRefVO) ref.getVO();
			assertEquals("其他", picked.getIn_acc_bank().getName());
			assertEquals("某农商银行", picked.getOther_acc_bank());
			ui.onButtonClicked("Edit");
			FormAnswers.press(bank, new FormAnswers().pick("中国工商银行"));
			// Switching back to a listed bank clears the free-text bank and disables it again, and
			// the plan still saves.
			assertNull(ui.getBillForm().getValue("other_acc_bank"));
			assertFalse(ui.getBillForm().getFormModel().getFieldMetadata("other_acc_bank").isEnabled());
			assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		} finally {
			// The cleanup runs even when an assertion fails, so the saved plan is never left
			// behind.
			ui.keepPlan.delete(saved);
		}
	}

	@Test
	public void aBoxNeverClickedIsSavedUnticked() {
		KeepPlanUI ui = (KeepPlanUI) ScreenTestSupport.open(KeepPlanUI.class);
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("in_plan_code", "ZK02");
		ui.getBillForm().setValue("keep_plan_name", "未勾选计划");
		FormAnswers.press((AbstractButton) ((UIRefPane) ui.getBillForm().getFormComponent("in_acc_bank")).getComponent(1), new FormAnswers().pick("中国工商银行"));
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		// The plan is reloaded from storage, so the check sees what was written rather than the
		// form's value. It is deleted before the assertion, so a failing check still leaves no
		// row.
		KeepPlanVO saved = (KeepPlanVO) ui.keepPlan.load(KeepPlanVO.class, ui.getBillObject().getPrimaryKey());
		ui.keepPlan.delete(saved);
		assertEquals(Boolean.FALSE, saved.getIs_group_plan());
	}
}
