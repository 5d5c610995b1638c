/*
 * Tests the draw screen for the draw types named in the class comment, through the
 * DrawTaskTestSupport helpers. add or newInfo opens a task, person makes a person of an org with a
 * status, and pick and bank fill in the person and bank. save returns the messages as text,
 * expected empty when the save passes. Each test first signs in with a null org, and approveTasks
 * runs after it. The tests cover which persons each type offers, one type per task, manager mode
 * for instalments, the vesting rates a draw abroad locks, and the same rules through import 10.
 */
package nc.ui.eprk;

import static nc.ui.eprk.DrawTaskTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.table.BillTable;

import java.math.BigDecimal;

import nc.impl.eprk.RamDrawImpl;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Ram_drawVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 退休、出国、期领改趸领: the persons each draw type offers, the task's one draw type, the manager mode of instalments, vesting. */
public class RamDrawUITest {

	@Before
	public void signInAt() {
		signIn(null);
	}

	@After
	public void approve() {
		approveTasks();
	}

	@Test
	public void eachDrawTypeOffersItsPersonsAndTheTasksLaterDrawsTakeTheFirstOnesType() {
		RamDrawUI ui = (RamDrawUI) ScreenTestSupport.open(RamDrawUI.class);
		Info_manageVO info = add(ui, 2);
		// For type 5 a status-2 person is offered and a status-0 person is not; type 2 is the
		// reverse.
		PersonVO working = person("0002", 0, "1950-01-01"), drawing = person("0002", 2, "1950-01-01");
		set(ui, "draw_type", "5");
		assertTrue(offered(ui, drawing));
		assertFalse(offered(ui, working));
		set(ui, "draw_type", "2");
		assertTrue(offered(ui, working));
		assertFalse(offered(ui, drawing));
		pick(ui, working);
		bank(ui, working.getName());
		ui.getBillForm().setValue("draw_mode", "2");
		ui.getBillForm().setValue("first_draw_flag", Short.valueOf((short) 0));
		ui.getBillForm().setValue("once_draw_sum", new BigDecimal("800"));
		// With manager mode cleared, a type-2 draw with draw mode 2 fails on the missing manager
		// mode; setting it to 1 lets the save pass.
		ui.getBillForm().setValue("manager_mode", null);
		assertTrue(save(ui, true).contains("退休分期领取时[管理费缴费方式]不能为空"));
		ui.getBillForm().setValue("manager_mode", "1");
		assertEquals("", save(ui, true));
		Ram_drawVO saved = (Ram_drawVO) ui.ramDraw.load(Ram_drawVO.class, ((Ram_drawVO) ui.getBillObject()).getPk_draw());
		// Neither the memo nor the back flag was set on the form; these values come from the save.
		assertEquals("按合同约定", saved.getMemo());
		assertEquals("0", saved.getBack_flag());
		ui.onButtonClicked("Add");
		// Add on the same task copies draw type 2 and locks it, while the person and draw mode
		// stay editable.
		assertEquals("2", ui.getBillForm().getValue("draw_type"));
		assertFalse(editable(ui, "draw_type"));
		// the second draw: its fields open as the copied type gives them
		assertTrue(editable(ui, "pk_person") && editable(ui, "draw_mode"));
		PersonVO second = person("0002", 0, "1950-01-01");
		pick(ui, second);
		bank(ui, second.getName());
		ui.getBillForm().setValue("draw_mode", "2");
		ui.getBillForm().setValue("first_draw_flag", Short.valueOf((short) 0));
		ui.getBillForm().setValue("once_draw_sum", new BigDecimal("600"));
		ui.getBillForm().setValue("manager_mode", "1");
		assertEquals("", save(ui, true));
		// the task approved: the draw too, and the person draws by instalments
		((RamDrawImpl) ui.ramDraw).approve(info.getPk_info_manage());
		// After the task is approved, the draw's bill status is 5 and the person's status is 2,
		// the status that type 5 offered above.
		assertEquals(Short.valueOf((short) 5), ((Ram_drawVO) ui.ramDraw.load(Ram_drawVO.class, saved.getPk_draw())).getBillstatus());
		assertEquals(Short.valueOf((short) 2), ((PersonVO) ui.ramDraw.load(PersonVO.class, working.getPk_person())).getPerson_status());
	}

	@Test
	public void aDrawAbroadLocksTheRatesTheRulesGive() {
		RamDrawUI ui = (RamDrawUI) ScreenTestSupport.open(RamDrawUI.class);
		add(ui, 1);
		PersonVO p = person("0002", 0, "1950-01-01");
		set(ui, "draw_type", "3");
		pick(ui, p);
		bank(ui, p.getName());
		set(ui, "vest_mode", Short.valueOf((short) 0));
		BillTable vest = ui.getBillForm().getChildBillTables()[0];
		for (int i = 0; i < vest.getModel().getRowCount(); i++) {
			Belong_proportionVO row = (Belong_proportionVO) vest.getModel().getRow(i);
			// Column 2 of each vesting row must be editable exactly when the row has no method;
			// the account code labels any row that fails. Only the open rows get 0.5.
			assertEquals(row.getPk_accounttype().getCode(), row.getMethod() == null, vest.getTable().isCellEditable(i, 2));
			if (row.getMethod() == null)
				vest.getModel().setValueAt("0.5", i, 2);
		}
		assertEquals("", save(ui, true));
		ui.onButtonClicked("Edit");
		set(ui, "vest_mode", Short.valueOf((short) 1));
		for (int i = 0; i < vest.getModel().getRowCount(); i++)
			vest.getModel().setValueAt(i == 0 ? "1.2" : "0.7", i, 2);
		assertTrue(save(ui, true).contains(" 的[归属比例]应满足：0＜＝归属比例＜＝100%"));
		vest.getModel().setValueAt("0.7", 0, 2);
		assertEquals("", save(ui, true));
		// The memo now holds 0.7, the rate that was entered.
		assertEquals("0.7", ((Ram_drawVO) ui.getBillObject()).getMemo());
	}

	@Test
	public void import10TakesOneDrawTypeATaskAndTheManagerModeOfInstalments() {
		RamDrawUI ui = (RamDrawUI) ScreenTestSupport.open(RamDrawUI.class);
		Info_manageVO info = newInfo(ui, 3);
		PersonVO a = person("0002", 0, "1950-01-01"), b = person("0002", 0, "1950-01-01"), c = person("0002", 2, "1950-01-01");
		// Three import lines for three different draw types, each built on its person's bank
		// cells; only the first fills the cells that follow.
		String[] lines = { String.format(PayUITest.bankCells(a), "退休分期领取") + ",,2,,,0,,600,,,", String.format(PayUITest.bankCells(b), "退休一次领取") + ",,,,,,,,,,",
				String.format(PayUITest.bankCells(c), "期领改趸领") + ",,,,,,,,,," };
		RamDrawImpl service = (RamDrawImpl) ui.ramDraw;
		String errors = service.checkImport("10", rows(lines), params(info))[0];
		assertTrue(errors, errors.contains("第1行: 退休分期领取时[管理费缴费方式]不能为空"));
		assertTrue(errors, errors.contains("第2行: 同一个业务下[领取类型]必须相同"));
		assertTrue(errors, errors.contains("第3行: 同一个业务下[领取类型]必须相同"));
		lines[0] = lines[0].replace(",,2,", ",按合同约定,2,");
		assertEquals("", service.execImport("10", rows(new String[] { lines[0] }), params(info)));
		errors = service.checkImport("10", rows(new String[] { lines[2] }), params(info))[0];
		assertTrue(errors, errors.contains("第1行: 同一个业务下[领取类型]必须相同"));
		Ram_drawVO vo = (Ram_drawVO) service.getRamDrawInfo(info.getPk_info_manage()).get(0);
		assertEquals("2", vo.getDraw_type());
		assertEquals("1", vo.getManager_mode());
	}
}
