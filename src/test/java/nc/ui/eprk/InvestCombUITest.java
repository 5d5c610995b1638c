/*
 * Checks the investment combination screen. Each Add fills org 0001 and plan PLAN0001, and after
 * Save the plan reference has its name. The reference prints as its pk while the list column shows
 * the name. Deleting the two rows just added, after confirming, removes both from the store and
 * from the list.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;

import nc.vo.eprk.Invest_combVO;

import org.junit.Test;

public class InvestCombUITest {

	@Test
	public void newCombGetsOrgAndGroupPlanAndDeleteRemovesSelectedRows() {
		final InvestCombUI ui = (InvestCombUI) ScreenTestSupport.open(InvestCombUI.class);
		for (int i = 1; i <= 2; i++) {
			ui.onButtonClicked("Add");
			Invest_combVO vo = (Invest_combVO) ui.getBillForm().getFormObject();
			assertEquals("0001", vo.getPk_org().getPk());
			assertEquals("PLAN0001", vo.getPk_plan().getPk());
			// Codes F901 and F902 share the F90 prefix that the final count query looks for.
			ui.getBillForm().setValue("fund_code", "F90" + i);
			ui.getBillForm().setValue("fund_name", "测试组合" + i);
			ui.onButtonClicked("Save");
			assertEquals("示例集团企业年金计划", ((Invest_combVO) ui.getBillObject()).getPk_plan().getName());
		}
		// a reference prints as its pk; the list shows its name
		assertEquals("PLAN0001", ((Invest_combVO) ui.getBillObject()).getPk_plan().toString());
		int column = ui.getBillTable().getTable().getColumnModel().getColumnIndex("计划");
		assertEquals("示例集团企业年金计划", ui.getBillTable().getTable().getValueAt(0, column));
		ui.onButtonClicked("Return");
		int rows = ui.getBillTable().getModel().getRowCount();
		// The two rows just added are taken to be the last two in the list.
		ui.getBillTable().getTable().setRowSelectionInterval(rows - 2, rows - 1);
		// withDialog answers YES to the Delete confirmation.
		assertEquals(2, ScreenTestSupport.withDialog(ScreenTestSupport.YES, new Runnable() {
			public void run() {
				ui.onButtonClicked("Delete");
			}
		}));
		// No combination with the F90 prefix is left, and the list is two rows shorter.
		assertEquals(0, ui.investComb.queryCount(Invest_combVO.class, "from Invest_combVO vo where vo.fund_code like 'F90%'"));
		assertEquals(rows - 2, ui.getBillTable().getModel().getRowCount());
	}
}
