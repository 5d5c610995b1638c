/*
 * Covers the screen that keeps a person's account rows, one row per account type of the person's
 * org. In vest mode 0 the rows are filled from the plan's rules when the person is picked; in mode
 * 1 the rates are entered and range-checked. The first saved bill fixes the vest mode for the rest
 * of its task, both for later Adds on the screen and for imports. Saving also writes a memo, which
 * in mode 1 records each entered rate as a percentage.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.impl.eprk.KeepImpl;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.KeepVO;

import org.junit.Test;

/** 人员保留: an account row per account of the person's org, rated by the vesting rules or entered; one way a task. */
public class KeepUITest {

	/**
	 * Indexes the account rows of the form's current bill by account type code, so tests can look
	 * a row up by code. A second row with the same code would replace the first.
	 */
	static Map rows(KeepUI ui) {
		Map rates = new HashMap();
		for (Iterator it = ((KeepVO) ui.getBillForm().getFormObject()).getBelong_proportion().iterator(); it.hasNext();) {
			Belong_proportionVO row = (Belong_proportionVO) it.next();
			rates.put(row.getPk_accounttype().getCode(), row);
		}
		return rates;
	}

	@Test
	public void byThePlansRulesTheRatesAreCalculatedAndTheTaskKeepsTheWay() {
		KeepUI ui = (KeepUI) ScreenTestSupport.open(KeepUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "Keep", 1, null);
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("Add");
		// Vest mode 0 is set before the person is picked, so that the pick fills the rows from the
		// plan's rules.
		ui.getBillForm().setValue("vest_mode", Short.valueOf((short) 0));
		ContrTestSupport.pick(ui, "pk_person", new PersonRef(), "G_PSN08");
		Map rates = rows(ui);
		// The person's org gives five account rows: account 3001 gets a full rate with method "1",
		// while 4001 has no method.
		assertEquals(5, rates.size());
		assertEquals(0, BigDecimal.ONE.compareTo(((Belong_proportionVO) rates.get("3001")).getBelong_rate()));
		assertEquals("1", ((Belong_proportionVO) rates.get("3001")).getMethod());
		assertNull(((Belong_proportionVO) rates.get("4001")).getMethod());
		ui.getBillForm().setValue("leave_date", "2099-01-31");
		// A leave date in the future is refused, and a past date lets the save go through.
		assertTrue(PersonUITest.click(ui, "Save", true).contains("[离职日期]不能大于当前日期"));
		ui.getBillForm().setValue("leave_date", "2024-01-31");
		assertEquals("", PersonUITest.click(ui, "Save", true));
		KeepVO saved = (KeepVO) ui.keep.load(KeepVO.class, ((KeepVO) ui.getBillObject()).getPk_keep());
		assertEquals("0004", saved.getPk_org());
		// The memo is filled by the save even though the test never set it. The row count survives
		// the round trip.
		assertEquals("按合同约定；", saved.getMemo());
		assertEquals(5, saved.getBelong_proportion().size());

		// the next person of the task takes the way
		ui.onButtonClicked("Add");
		// A second Add in the same task carries over the vest mode of the first saved bill.
		assertEquals(Short.valueOf((short) 0), ui.getBillForm().getValue("vest_mode"));
		ui.onButtonClicked("Cancel");

		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		List list = new ArrayList();
		// Each row holds the identity type and number, a leave date, a vest way, and then an
		// optional account code and rate.
		list.add(new String[] { "身份证", "320101199205050051", "2024-02-01", "按单据录入", "3001", "0.5" });
		String errors = ((KeepImpl) ui.keep).checkImport("13", list, params)[0];
		// Entering rates by hand conflicts with the way the task already keeps, so row 1 is
		// rejected.
		assertTrue(errors, errors.contains("第1行: 同一个业务下[归属方式]必须相同"));
		list.set(0, new String[] { "身份证", "320101199205050051", "2024-02-01", "按计划规则" });
		// With the plan-rule way the import succeeds, and the task now counts two persons.
		assertEquals("", ((KeepImpl) ui.keep).execImport("13", list, params));
		assertEquals(Integer.valueOf(2), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getRecord_persons());
	}

	@Test
	public void anotherPersonPickedTakesOnlyTheRowsOfItsOwnAccounts() {
		KeepUI ui = (KeepUI) ScreenTestSupport.open(KeepUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "Keep", 1, null);
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("vest_mode", Short.valueOf((short) 0));
		ContrTestSupport.pick(ui, "pk_person", new PersonRef(), "G_PSN08");
		// Picking a second person replaces the rows instead of adding to them: the count stays
		// five and no row for account 2001 remains.
		ContrTestSupport.pick(ui, "pk_person", new PersonRef(), "G_PSN05");
		Map rates = rows(ui);
		assertEquals(5, rates.size());
		assertNull(rates.get("2001"));
	}

	@Test
	public void enteredRatesAreRequiredBetweenNoneAndAllAndNoted() {
		KeepUI ui = (KeepUI) ScreenTestSupport.open(KeepUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "Keep", 1, null);
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("Add");
		// Vest mode 1 means the rates are entered by hand, so the first Save fails on the empty
		// rates.
		ui.getBillForm().setValue("vest_mode", Short.valueOf((short) 1));
		ContrTestSupport.pick(ui, "pk_person", new PersonRef(), "G_PSN09");
		ui.getBillForm().setValue("leave_date", "2024-01-31");
		Map rates = rows(ui);
		assertTrue(PersonUITest.click(ui, "Save", true).contains("[归属比例]不能为空"));
		for (Iterator it = rates.values().iterator(); it.hasNext();)
			((Belong_proportionVO) it.next()).setBelong_rate(new BigDecimal("0.5"));
		((Belong_proportionVO) rates.get("3001")).setBelong_rate(new BigDecimal("1.5"));
		assertTrue(PersonUITest.click(ui, "Save", true).contains("3001 的[归属比例]应满足"));
		((Belong_proportionVO) rates.get("3001")).setBelong_rate(BigDecimal.ONE);
		assertEquals("", PersonUITest.click(ui, "Save", true));
		String memo = ((KeepVO) ui.keep.load(KeepVO.class, ((KeepVO) ui.getBillObject()).getPk_keep())).getMemo();
		// The save appends each entered rate to the memo with two decimals: a rate of 1 becomes
		// 100.00% and 0.5 becomes 50.00%.
		assertTrue(memo, memo.startsWith("按合同约定；") && memo.contains("3001归属100.00%") && memo.contains("4001归属50.00%"));
	}
}
