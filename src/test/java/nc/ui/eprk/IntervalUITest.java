/*
 * Checks the interval setup screen. A business type can have only one interval, and saving needs
 * at least one line. Each line's operation, period, start and end day, and count are validated
 * against the period's day limits. A saved interval can be copied to a type that the org's bill
 * status settings list and that has no interval yet. line writes one row's period columns directly
 * into the child JTable, and the expected message lists are compared as the text of all the
 * messages FormAnswers collected.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.beans.UIRefPane;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import nc.vo.eprk.IntervalVO;
import nc.vo.eprk.Interval_tradeVO;
import nc.vo.eprk.enumtype.Trade_period;
import nc.vo.eprk.refvo.TradeOperateRefVO;

import org.junit.Test;

public class IntervalUITest {

	/**
	 * Columns 1 to 4 are period, start day, end day and times. Column 0, the operation, is set
	 * separately.
	 */
	private static void line(JTable lines, int row, Object period, Integer start, Integer end, Integer times) {
		lines.setValueAt(period, row, 1);
		lines.setValueAt(start, row, 2);
		lines.setValueAt(end, row, 3);
		lines.setValueAt(times, row, 4);
	}

	@Test
	public void oneIntervalABusinessTypeItsLinesWithinThePeriodAndCopiedToAnotherType() {
		IntervalUI ui = (IntervalUI) ScreenTestSupport.open(IntervalUI.class);
		ui.onButtonClicked("Refresh");
		ui.onButtonClicked("Add");
		// Component 1 of the reference pane is its button, and pressing it opens the picker that
		// FormAnswers answers.
		AbstractButton type = (AbstractButton) ((UIRefPane) ui.getBillForm().getFormComponent("pk_businesstype")).getComponent(1);
		// 新增人员 already has an interval, so picking it is refused and the field stays empty.
		assertEquals("[新增人员已经录入过!]", FormAnswers.press(type, new FormAnswers().pick("新增人员")).all());
		assertNull(ui.getBillForm().getValue("pk_businesstype"));
		FormAnswers.press(type, new FormAnswers().pick("人员转入"));
		assertEquals("[请录入子表信息!]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		ui.getBillForm().getAddLineButtons()[0].doClick();
		// the operations offered leave out the summing
		UIRefPane operate = (UIRefPane) ui.getBillForm().getSubTableComponent(0, "pk_trade_operate");
		String offered = operate.getRefModel().getData().toString();
		// The reference offers Audit among the operations but never Sum.
		assertTrue(offered, offered.contains("Audit") && !offered.contains("Sum"));
		JTable lines = ui.getBillForm().getChildBillTables()[0].getTable();
		lines.setValueAt(ui.interval.load(TradeOperateRefVO.class, "C_TO02"), 0, 0);
		// Each row gives period, start, end and times, and then the single message expected. The
		// limits tried are month end 31, quarter end 92, year start 0, and a half year whose end
		// comes before its start.
		Object[][] wrong = { { Trade_period.MONTH, null, null, null, "第1行:[操作区间] 和 [操作次数]不能同时为空!" },
				{ Trade_period.MONTH, 1, null, null, "第1行:[操作区间] 填写不完整!" },
				{ Trade_period.MONTH, 1, 32, null, "当操作周期为:月,[周期截止日]不能大于31!" },
				{ Trade_period.QUARTER, 1, 93, null, "当操作周期为:季,[周期截止日]不能大于92!" },
				{ Trade_period.YEAR, 0, 366, null, "[周期起始日]不能是0!" },
				{ Trade_period.HALF_YEAR, 20, 10, 2, "[周期截止日]不能小于操作起始日期!" } };
		for (int i = 0; i < wrong.length; i++) {
			line(lines, 0, wrong[i][0], (Integer) wrong[i][1], (Integer) wrong[i][2], (Integer) wrong[i][3]);
			assertEquals("[" + wrong[i][4] + "]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		}
		// Half year, days 1 to 182 with 2 times, passes with no messages.
		line(lines, 0, Trade_period.HALF_YEAR, 1, 182, 2);
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		IntervalVO saved = (IntervalVO) ui.getBillObject();
		ui.onButtonClicked("Return");
		// copied to a type of the org's bill status settings that has no interval yet
		FormAnswers copy = FormAnswers.click(ui, "Copy", new FormAnswers().refPk("ContrList"));
		assertTrue(copy.refRows, copy.refRows.contains("续期缴费") && !copy.refRows.contains("新增人员") && !copy.refRows.contains("人员转入"));
		List copies = ui.interval.query("from IntervalVO vo where vo.pk_businesstype.pk = 'ContrList'");
		assertEquals(1, copies.size());
		IntervalVO copied = (IntervalVO) copies.get(0);
		Interval_tradeVO row = copied.getInterval_tradeset().iterator().next();
		// The copy keeps the line's end day 182 and its operation C_TO02.
		assertEquals(Integer.valueOf(182), row.getPeriod_end());
		assertEquals("C_TO02", row.getPk_trade_operate().getPk());
		// Both intervals are deleted, so a rerun finds the types free again.
		ui.interval.delete(copied);
		ui.interval.delete(saved);
	}
}
