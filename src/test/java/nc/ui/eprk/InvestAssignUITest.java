/*
 * Checks the investment assignment screen. A new assignment gets plan PLAN0001, and a share typed
 * as 60 is stored as 0.6. Save refuses a combination that already has a share, and reports the
 * total with the new share added. The row being edited is counted only once: the existing 50 plus
 * a new 60 gives 110. C_IC02 at 50 saves, bringing the total to 100. Saving it again unchanged
 * passes, while 51 gives 101.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import javax.swing.JTextField;

import nc.vo.eprk.Invest_assignVO;
import nc.vo.eprk.refvo.InvestCombRefVO;

import org.junit.Test;

public class InvestAssignUITest {

	@Test
	public void oneShareACombinationAndAtMostAHundredPercentNotCountingTheEditedRowTwice() {
		InvestAssignUI ui = (InvestAssignUI) ScreenTestSupport.open(InvestAssignUI.class);
		ui.onButtonClicked("Refresh");
		ui.onButtonClicked("Add");
		Invest_assignVO vo = (Invest_assignVO) ui.getBillForm().getFormObject();
		assertEquals("PLAN0001", vo.getPk_plan().getPk());
		ui.getBillForm().setValue("pk_invest_comb", ui.investAssign.load(InvestCombRefVO.class, "C_IC01"));
		// the share is typed as a percentage and kept as a fraction
		((JTextField) ui.getBillForm().getFormComponent("invest_percent")).setText("60");
		String errors = FormAnswers.click(ui, "Save", new FormAnswers()).all();
		// The form object already holds 0.6 after the failed Save. stripTrailingZeros makes the
		// comparison ignore scale.
		assertEquals(new BigDecimal("0.6"), ((Invest_assignVO) ui.getBillForm().getFormObject()).getInvest_percent().stripTrailingZeros());
		assertTrue(errors, errors.contains("该投资组合比例已经存在!") && errors.contains("当前投资比例总和为110"));
		ui.getBillForm().setValue("pk_invest_comb", ui.investAssign.load(InvestCombRefVO.class, "C_IC02"));
		((JTextField) ui.getBillForm().getFormComponent("invest_percent")).setText("50");
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		Invest_assignVO saved = (Invest_assignVO) ui.getBillObject();
		try {
			ui.onButtonClicked("Edit");
			// Saving the edited row unchanged must pass, which proves its own 50 is not added on
			// top of the stored 50.
			assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
			ui.onButtonClicked("Edit");
			((JTextField) ui.getBillForm().getFormComponent("invest_percent")).setText("51");
			assertTrue(FormAnswers.click(ui, "Save", new FormAnswers()).all().contains("当前投资比例总和为101"));
			ui.onButtonClicked("Cancel");
		} finally {
			// The finally block deletes the saved row, so the plan's total is back where it
			// started for other tests.
			ui.investAssign.delete(saved);
		}
	}
}
