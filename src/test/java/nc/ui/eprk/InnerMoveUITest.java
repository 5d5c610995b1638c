/*
 * Checks the internal move screens and InnerMoveImpl. Saving checks the move date against the
 * person's effective date and against the date they joined their current org. ToAnswer marks the
 * move and a new log as waiting (2), and Commit is refused until the move is answered. Commit then
 * moves the person, ends the task and keeps the old org. Delete removes the selected moves with
 * their logs and resets the task's record count. Import types 7 and 40 are checked and run. With
 * vesting, the plan rules fill rates, while rates entered by hand must lie between 0 and 100%.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.table.BillTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.impl.eprk.InnerMoveImpl;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.InnerMoveLogVO;
import nc.vo.eprk.Inner_moveVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Info_status;

import org.junit.Test;

/** 人员内部调动 (and with vesting): the date checks, sending to answer, Commit moving the person, deleting, imports 7 and 40. */
public class InnerMoveUITest {

	/**
	 * The movestatus code for a move waiting for the receiving org's answer.
	 */
	static final Short TO_ANSWER = Short.valueOf((short) 2);

	/** Fills a new move of the picked person to '0003'. */
	static void move(gbu.ui.foundation.base.BaseBillUI ui, String pk_person, String apply) {
		// Picking the person fills the current org from the person record (0002 in the test
		// below), then the target org and date are set.
		PersoninfoAlterUITest.pick(ui, pk_person);
		PersoninfoAlterUITest.edit(ui, "pk_new_org", PersonUITest.org("0003"));
		PersoninfoAlterUITest.edit(ui, "apply_date", apply);
	}

	@Test
	public void aMoveSentToAnswerHoldsTheCommitUntilAnsweredThenTheCommitMovesThePerson() {
		InnerMoveUI ui = (InnerMoveUI) ScreenTestSupport.open(InnerMoveUI.class);
		InnerMoveImpl service = (InnerMoveImpl) ui.innerMove;
		PersonVO p = PersoninfoAlterUITest.newPerson(service, "E2F01", "己一", "11010119740101101");
		Info_manageVO info = PersoninfoAlterUITest.addInTask(ui, "InnerMove");
		// A date in 2009 is before the person's effective date, so Save refuses it. 2020-01-01 is
		// accepted.
		move(ui, p.getPk_person(), "2009-12-31");
		assertEquals("0002", ui.getBillForm().getValue("pk_org").toString());
		assertTrue(PersonUITest.click(ui, "Save", true).contains("转移申请日期 要大于等于 人员生效日期"));
		PersoninfoAlterUITest.edit(ui, "apply_date", "2020-01-01");
		assertEquals("", PersonUITest.click(ui, "Save", true));
		assertEquals("", PersonUITest.click(ui, "ToAnswer", true));
		Inner_moveVO vo = (Inner_moveVO) service.getInnerMove(new Object[] { info }).get(0);
		assertEquals(TO_ANSWER, vo.getMovestatus());
		// ToAnswer writes a log row that carries the target org 0003 and the waiting status.
		List logs = service.query("from InnerMoveLogVO vo where vo.pk_inner_move = '" + vo.getPk_inner_move() + "'");
		assertEquals("0003", ((InnerMoveLogVO) logs.get(0)).getPk_new_org().getPk());
		assertEquals(TO_ANSWER, ((InnerMoveLogVO) logs.get(0)).getMovestatus());
		ui.onButtonClicked("Refresh");
		assertEquals(TO_ANSWER, ((Inner_moveVO) ui.getBillTable().getModel().getRow(0)).getMovestatus());

		ui.onButtonClicked("InfoReturn");
		PersonUITest.select(ui, info);
		assertTrue(PersonUITest.click(ui, "Commit", true).contains("的调动尚待转入机构应答"));
		// Marking the stored move answered (1) directly is what lets the second Commit through.
		vo.setMovestatus(Short.valueOf((short) 1));
		service.save(vo);
		PersonUITest.select(ui, info);
		assertEquals("", PersonUITest.click(ui, "Commit", true));
		// After Commit the person's org is 0003, the task is OVER, and the move keeps 0002 as its
		// old org. getApply_date returns the move date, 2020-01-01.
		assertEquals("0003", ((PersonVO) service.load(PersonVO.class, p.getPk_person())).getPk_org().getPk());
		Info_manageVO over = (Info_manageVO) service.load(Info_manageVO.class, info.getPk_info_manage());
		assertEquals(Info_status.OVER.getShort(), over.getInfo_status());
		assertEquals("0002", ((Inner_moveVO) service.load(Inner_moveVO.class, vo.getPk_inner_move())).getPk_old_org().getPk());
		assertEquals("2020-01-01", service.getApply_date(p.getPk_person()).get("apply_date"));

		// a later move may not start before the day he came to '0003'
		Info_manageVO next = PersoninfoAlterUITest.addInTask(ui, "InnerMove");
		PersoninfoAlterUITest.pick(ui, p.getPk_person());
		PersoninfoAlterUITest.edit(ui, "pk_new_org", PersonUITest.org("0002"));
		PersoninfoAlterUITest.edit(ui, "apply_date", "2019-06-30");
		// 2019-06-30 is before 2020-01-01, the day the person joined 0003, so Save refuses and no
		// move is stored for the new task.
		assertTrue(PersonUITest.click(ui, "Save", true).contains("转移申请日期 要大于等于 转入本单位日期"));
		assertEquals(0, service.getInnerMove(new Object[] { next }).size());
	}

	@Test
	public void deleteInTheListTakesTheSelectedMovesWithTheirLogsAndImportSevenAddsMoves() {
		InnerMoveUI ui = (InnerMoveUI) ScreenTestSupport.open(InnerMoveUI.class);
		InnerMoveImpl service = (InnerMoveImpl) ui.innerMove;
		PersonVO p = PersoninfoAlterUITest.newPerson(service, "E2F02", "己二", "11010119740202101");
		PersonVO q = PersoninfoAlterUITest.newPerson(service, "E2F03", "己三", "11010119740303101");
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "InnerMove", 2, null);
		List rows = new ArrayList();
		// Import 7 rows hold the identity type, identity number, target org code and move date,
		// plus an optional fifth date column.
		rows.add(new String[] { "身份证", p.getIdentity_no(), "000102", "2020-02-01" });
		rows.add(new String[] { "身份证", q.getIdentity_no(), "000101", "2020-02-01" });
		rows.add(new String[] { "身份证", q.getIdentity_no(), "000102", "2009-02-01", "2999-01-01" });
		String[] found = service.checkImport("7", rows, PersoninfoAlterUITest.params(info));
		// found[0] collects all errors with row numbers counted from 1. Row 2 names a target org
		// that is not allowed, and row 3 fails both the effective date check and the future date
		// check, from its fifth column 2999-01-01.
		assertTrue(found[0], found[0].contains("第2行: [转入机构]000101不是本集团中人员所属机构以外的机构"));
		assertTrue(found[0], found[0].contains("第3行: 转移申请日期 要大于等于 人员生效日期"));
		assertTrue(found[0], found[0].contains("第3行: [调动日期]不能大于当前日期"));
		// Drops rows 2 and 3 and adds a valid row for q, so the import creates two moves.
		rows.subList(1, 3).clear();
		rows.add(new String[] { "身份证", q.getIdentity_no(), "000102", "2020-02-01" });
		assertEquals("", service.execImport("7", rows, PersoninfoAlterUITest.params(info)));
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		assertEquals("", PersonUITest.click(ui, "ToAnswer", true));
		BillTable t = ui.getBillTable();
		assertEquals(2, t.getModel().getRowCount());
		// Both rows are selected before Delete. Afterwards no move or log is left for p or q, and
		// record_persons drops to 0.
		t.getTable().setRowSelectionInterval(0, 1);
		PersonUITest.click(ui, "Delete", true);
		assertEquals(0, service.getInnerMove(new Object[] { info }).size());
		assertEquals(0, service.query("from InnerMoveLogVO vo where vo.pk_person.pk in ('" + p.getPk_person() + "', '" + q.getPk_person() + "')").size());
		assertEquals(Integer.valueOf(0), ((Info_manageVO) service.load(Info_manageVO.class, info.getPk_info_manage())).getRecord_persons());
	}

	@Test
	public void withVestingThePlansRulesRateTheAccountsAndRatesEnteredByHandMustLieBetweenNoneAndAll() {
		InnerMoveBelongUI ui = (InnerMoveBelongUI) ScreenTestSupport.open(InnerMoveBelongUI.class);
		InnerMoveImpl service = (InnerMoveImpl) ui.innerMove;
		PersonVO p = PersoninfoAlterUITest.newPerson(service, "E2F04", "己四", "11010119740404101");
		PersoninfoAlterUITest.addInTask(ui, "InnerMoveBelong");
		// Vest mode 0 takes the rates from the plan rules. Account type 2000 gets rate 1 with
		// method "1".
		ui.getBillForm().setValue("vest_mode", Short.valueOf((short) 0));
		move(ui, p.getPk_person(), "2020-03-01");
		Map rates = new HashMap();
		for (Iterator it = ((Inner_moveVO) ui.getBillForm().getFormObject()).getBelong_proportion().iterator(); it.hasNext();) {
			Belong_proportionVO row = (Belong_proportionVO) it.next();
			rates.put(row.getPk_accounttype().getCode(), row);
		}
		assertEquals(0, BigDecimal.ONE.compareTo(((Belong_proportionVO) rates.get("2000")).getBelong_rate()));
		assertEquals("1", ((Belong_proportionVO) rates.get("2000")).getMethod());
		PersoninfoAlterUITest.edit(ui, "vest_mode", Short.valueOf((short) 1));
		String msg = PersonUITest.click(ui, "Save", true);
		// After switching to vest mode 1, Save reports account 2000's rate as outside 0 to 100%.
		// Setting every row to 0.5 then passes.
		assertTrue(msg, msg.contains("2000 的[归属比例]应满足：0＜＝归属比例＜＝100%"));
		for (Iterator it = ((Inner_moveVO) ui.getBillForm().getFormObject()).getBelong_proportion().iterator(); it.hasNext();)
			((Belong_proportionVO) it.next()).setBelong_rate(new BigDecimal("0.5"));
		assertEquals("", PersonUITest.click(ui, "Save", true));
		Inner_moveVO saved = (Inner_moveVO) service.load(Inner_moveVO.class, ((Inner_moveVO) ui.getBillObject()).getPk_inner_move());
		// The saved move keeps one rate row for each account type the plan filled.
		assertEquals(rates.size(), saved.getBelong_proportion().size());

		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "InnerMoveBelong", 1, null);
		PersonVO q = PersoninfoAlterUITest.newPerson(service, "E2F05", "己五", "11010119740505101");
		List rows = new ArrayList();
		// Entering rates by hand as code/rate pairs: 1000 at 1 is within range, 2000 at 2 is above
		// 100%, and 4000 has no rate given. The check reports both 2000 and 4000.
		rows.add(new String[] { "身份证", q.getIdentity_no(), "000102", "2020-02-01", "", "按单据录入", "1000", "1", "2000", "2" });
		String[] found = service.checkImport("40", rows, PersoninfoAlterUITest.params(info));
		assertTrue(found[0], found[0].contains("第1行: 2000 的[归属比例]应满足") && found[0].contains("第1行: 4000 的[归属比例]应满足"));
		// Choosing the plan rule with no rates imports cleanly, and the imported move gets the
		// full set of rate rows.
		rows.set(0, new String[] { "身份证", q.getIdentity_no(), "000102", "2020-02-01", "", "按计划规则" });
		assertEquals("", service.execImport("40", rows, PersoninfoAlterUITest.params(info)));
		Inner_moveVO imported = (Inner_moveVO) ui.infoManage.getExportList(info.getPk_info_manage(), "InnerMoveBelong").get(0);
		assertEquals(rates.size(), imported.getBelong_proportion().size());
		// The fifth column is left empty, so the imported move has no leave date.
		assertNull(imported.getLeave_date());
	}
}
