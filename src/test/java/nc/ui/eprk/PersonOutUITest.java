/*
 * Drives the transfer-out screen within a task. Picking a person fills the org and builds one
 * vesting row per account from the rules. Saving needs a destination, which picking a keep plan
 * supplies, and the saved bill keeps the same vesting rows and counts one person in the task. A
 * person already in an unfinished task is refused in a second task. Import 8 checks leave dates,
 * unknown identities and mixed transfer types before storing a person found by identity number.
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

import nc.impl.eprk.PersonOutImpl;
import nc.ui.eprk.ref.KeepPlanRef;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Person_outVO;

import org.junit.Test;

/** 人员转出: the person fills the org, mutual exclusion, vesting rows from the rules, destination from a keep plan. */
public class PersonOutUITest {

	/**
	 * Sets the person from a reference built on the pk, then runs afterFieldChanger, which fills
	 * the org and the vesting rows.
	 */
	static void pick(PersonOutUI ui, String pk_person) {
		PersonRef ref = new PersonRef();
		ref.setPkValue(pk_person);
		ui.getBillForm().setValue("pk_person", ref.getVO());
		ui.afterFieldChanger("pk_person");
	}

	@Test
	public void aPickedPersonGetsVestingRowsFromTheRulesAndTheKeepPlanFillsTheDestination() {
		final PersonOutUI ui = (PersonOutUI) ScreenTestSupport.open(PersonOutUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "PersonOut", 1, null);
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("Add");
		// A new bill starts with person mode 0.
		assertEquals("0", ui.getBillForm().getValue("person_mode"));
		ui.getBillForm().setValue("benefit_vest_mode", Short.valueOf((short) 0));
		ui.getBillForm().setValue("leave_date", "2020-06-30");
		pick(ui, "E_PSN02");
		assertEquals("0002", ui.getBillForm().getValue("pk_org").toString());
		// Vesting rows are keyed by account code, so the checks do not depend on their order.
		Map rates = new HashMap();
		for (Iterator it = ((Person_outVO) ui.getBillForm().getFormObject()).getBelong_proportion().iterator(); it.hasNext();) {
			Belong_proportionVO row = (Belong_proportionVO) it.next();
			rates.put(row.getPk_accounttype().getCode(), row);
		}
		// Account 2000 vests 0.6 by method 1, while account 1000 has no method.
		assertEquals(0, new BigDecimal("0.6").compareTo(((Belong_proportionVO) rates.get("2000")).getBelong_rate()));
		assertEquals("1", ((Belong_proportionVO) rates.get("2000")).getMethod());
		assertNull(((Belong_proportionVO) rates.get("1000")).getMethod());
		// the destination is required unless a keep plan gives it
		assertTrue(PersonUITest.run(true, new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}).contains("[转入计划名称]不能为空"));
		KeepPlanRef plan = new KeepPlanRef();
		plan.setPkValue("E_KEEP01");
		ui.getBillForm().setValue("account_plan", plan.getVO());
		// afterFieldChanger on the plan copies its account name into the bill.
		ui.afterFieldChanger("account_plan");
		assertEquals("示例集团保留账户", ui.getBillForm().getValue("account_name"));
		assertEquals("", PersonUITest.run(true, new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}));
		Person_outVO saved = (Person_outVO) ui.personOut.load(Person_outVO.class, ((Person_outVO) ui.getBillObject()).getPk_person_out());
		// The saved bill keeps as many vesting rows as the form built.
		assertEquals(rates.size(), saved.getBelong_proportion().size());
		assertEquals(Integer.valueOf(1), ui.getInfoBillObject().getRecord_persons());

		// 李四 is in a task not yet over: another task refuses her
		ui.onButtonClicked("InfoReturn");
		Info_manageVO other = PersonUITest.newInfo(ui.infoManage, "PersonOut", 1, null);
		PersonUITest.select(ui, other);
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("Add");
		// Picking the same person in another task shows a message with the first task's serial
		// number and leaves the person field empty.
		String msg = PersonUITest.run(true, new Runnable() {
			public void run() {
				pick(ui, "E_PSN02");
			}
		});
		assertTrue(msg, msg.contains("采集流水号为:" + info.getSerial_no()));
		assertNull(ui.getBillForm().getValue("pk_person"));
	}

	@Test
	public void importEightTakesPersonsByIdentityWithTheKeepPlansDestination() {
		PersonOutUI ui = (PersonOutUI) ScreenTestSupport.open(PersonOutUI.class);
		PersonOutImpl service = (PersonOutImpl) ui.personOut;
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "PersonOut", 1, null);
		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		List rows = new ArrayList();
		// The first row's leave date lies in the future, and the second names an unknown identity
		// with a different transfer type, so the check reports three errors.
		rows.add(new String[] { "身份证", "110101199003201130", "2099-01-01", "保留账户转出", "按计划规则", "EK001" });
		rows.add(new String[] { "身份证", "110101199901010000", "2020-01-01", "正常转出", "按计划规则" });
		String[] found = service.checkImport("8", rows, params);
		assertTrue(found[0], found[0].contains("第1行: [离职日期]不能大于当前日期"));
		assertTrue(found[0], found[0].contains("第2行: 本机构及下级机构中没有"));
		assertTrue(found[0], found[0].contains("第2行: 同一个业务下[人员转出类型]必须相同"));
		rows.remove(1);
		// The first row is replaced by one with a past leave date; keep plan EK001 supplies the
		// destination plan name.
		rows.set(0, new String[] { "身份证", "110101199003201130", "2020-01-01", "保留账户转出", "按计划规则", "EK001" });
		assertEquals("", service.execImport("8", rows, params));
		List bills = ui.infoManage.getExportList(info.getPk_info_manage(), "PersonOut");
		Person_outVO wang = (Person_outVO) bills.get(0);
		assertEquals("E_PSN03", wang.getPk_person().getPk());
		assertEquals("示例保留账户计划", wang.getIn_plan_name());
		// The imported transfer type gives person mode 1, unlike the 0 of a bill added on the
		// form.
		assertEquals("1", wang.getPerson_mode());
		// Importing one row counts one person in the task.
		assertEquals(Integer.valueOf(1), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getRecord_persons());
	}
}
