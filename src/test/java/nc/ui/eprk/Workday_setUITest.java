/*
 * Tests that saving a new work-period setting stores the period along with the operator, the
 * client work date and an HH:mm:ss operate time. The new record is reloaded by its key, and the
 * test checks that it then appears in the screen's list.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import nc.vo.eprk.Workday_setVO;

import org.junit.Test;

public class Workday_setUITest {

	@Test
	public void saveStampsOperatorDateAndTime() {
		final Workday_setUI ui = (Workday_setUI) ScreenTestSupport.open(Workday_setUI.class);
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_workday_set", "B_WDS01"));
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("start_date", "2025-01-01");
		ui.getBillForm().setValue("end_date", "2025-12-31");
		// The exact expected text, newline included, means the save showed just this one success
		// message.
		assertEquals("工作期间设置成功!\n", SystemScreenTestSupport.messages(new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}));
		// Reloads the saved record by its key to read the stamps the save wrote.
		Workday_setVO vo = (Workday_setVO) ui.workday_set.load(Workday_setVO.class, ui.getBillObject().getPrimaryKey());
		assertEquals("2025-12-31", vo.getEnd_date());
		assertEquals("0001", vo.getPk_operator().getPk());
		assertEquals(ui.getClientENV().getWorkDate(), vo.getOperate_date());
		// The actual time is passed as the failure message, so a mismatch shows what was stored.
		assertTrue(vo.getOperate_time(), vo.getOperate_time().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(1, SystemScreenTestSupport.select(ui, "pk_workday_set", vo.getPk_workday_set()));
	}
}
