/*
 * Checks the investment lines of a plan on the plan-invest screen. A fresh plan ZC06 is saved
 * through PlanUITest.newPlan, then selected in the list, opened as a card and edited. Two lines of
 * the same combination at 0.6 each must fail with both the duplicate message and the 120% total.
 * Changing the second line to another combination at 0 must fail for its share and a 60% total.
 * Setting it to 0.4 makes 100% and saves. The finally block deletes the plan so the test can run
 * again.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import javax.swing.JTable;

import nc.vo.eprk.Invest_planVO;
import nc.vo.eprk.PlanInvestVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.InvestCombRefVO;

import org.junit.Test;

public class PlanInvestUITest {

	@Test
	public void linesOfAPlanAreDistinctCombinationsOfPositiveSharesMakingAHundredPercent() {
		PlanInvestUI ui = (PlanInvestUI) ScreenTestSupport.open(PlanInvestUI.class);
		PlanVO plan = PlanUITest.newPlan(ui.planInvest, "ZC06", "0001", Datastatus.NORMAL.getShort());
		try {
			ui.onButtonClicked("Refresh");
			for (int i = 0; i < ui.getBillTable().getModel().getRowCount(); i++)
				if ("ZC06".equals(((PlanInvestVO) ui.getBillTable().getModel().getRows().get(i)).getCode()))
					ui.getBillTable().getTable().setRowSelectionInterval(i, i);
			ui.onButtonClicked("Card");
			ui.onButtonClicked("Edit");
			JTable lines = ui.getBillForm().getChildBillTables()[0].getTable();
			Object stable = ui.planInvest.load(InvestCombRefVO.class, "C_IC01");
			// Two lines of C_IC01 at 0.6 each give both a duplicate combination and a total of 0.6
			// + 0.6 = 1.2, reported as 120%.
			for (int i = 0; i < 2; i++) {
				ui.getBillForm().getAddLineButtons()[0].doClick();
				lines.setValueAt(stable, i, 0);
				lines.setValueAt(new BigDecimal("0.6"), i, 1);
			}
			Invest_planVO line = (Invest_planVO) ui.getBillForm().getChildBillTables()[0].getModel().getRows().get(0);
			assertEquals("0001", line.getPk_operator().getPk());
			assertTrue(line.getOperate_time(), line.getOperate_time().matches("\\d\\d:\\d\\d:\\d\\d"));
			String errors = FormAnswers.click(ui, "Save", new FormAnswers()).all();
			assertTrue(errors, errors.contains("投资组合[稳健型组合]重复!") && errors.contains("当前投资比例总和为120%"));
			lines.setValueAt(ui.planInvest.load(InvestCombRefVO.class, "C_IC02"), 1, 0);
			lines.setValueAt(new BigDecimal("0"), 1, 1);
			errors = FormAnswers.click(ui, "Save", new FormAnswers()).all();
			assertTrue(errors, errors.contains("[进取型组合]的投资比例应满足") && errors.contains("当前投资比例总和为60%"));
			lines.setValueAt(new BigDecimal("0.4"), 1, 1);
			assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
			PlanInvestVO saved = (PlanInvestVO) ui.planInvest.load(PlanInvestVO.class, plan.getPk_plan());
			assertEquals(2, saved.getInvest_assignset().size());
		} finally {
			ui.planInvest.delete(ui.planInvest.load(PlanInvestVO.class, plan.getPk_plan()));
		}
	}
}
