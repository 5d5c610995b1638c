/*
 * Tests the collection-draw entry screen against a task opened by add, task or newInfo, and the
 * import checks behind it. Each test signs in first and approves the tasks afterwards. The tests
 * walk the four draw types: a retirement draw saved as a normal draw, and a death draw whose
 * beneficiaries are checked by relation, birthday and first-order shares. They also cover a draw
 * abroad whose vesting comes from the plan rules or is typed in, and an instalment draw whose
 * editable fields follow its draw mode. Others cover the person picker, the prompts for a person
 * busy in another task or sharing name and identity number with someone in another org, declinable
 * save warnings, and import 26 that enters valid rows or refuses rows breaking their type's rules.
 */
package nc.ui.eprk;

import static nc.ui.eprk.DrawTaskTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.table.BillTable;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nc.impl.eprk.PayImpl;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Beneficiary_drawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayVO;
import nc.vo.eprk.PersonVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 支付领取: draws of a collection task: the person picked, the bank, the rules of each draw type. */
public class PayUITest {

	@Before
	public void signInAt() {
		signIn(null);
	}

	@After
	public void approve() {
		approveTasks();
	}

	@Test
	public void aRetirementDrawIsEnteredForAPickedPersonAndSavedAsANormalDraw() {
		PayUI ui = (PayUI) ScreenTestSupport.open(PayUI.class);
		// The task applies for two persons but only one is entered below, which later blocks
		// Commit.
		Info_manageVO info = add(ui, 2);
		PersonVO p = person("0002", 0, "1950-01-01"), dead = person("0002", 5, "1950-01-01");
		set(ui, "draw_type", "1");
		// With draw type 1, the picker offers p but not dead, which was made with a different
		// second argument.
		assertTrue(offered(ui, p));
		assertFalse(offered(ui, dead));
		pick(ui, p);
		// Picking the person fills pk_org with the person's org.
		assertEquals("0002", ui.getBillForm().getValue("pk_org").toString());
		bank(ui, p.getName());
		assertEquals("", save(ui, true));
		PayVO saved = (PayVO) ui.pay.load(PayVO.class, ((PayVO) ui.getBillObject()).getPk_draw());
		// The stored draw has back flag 0 and points at the task opened above.
		assertEquals("0", saved.getBack_flag());
		assertEquals(info.getPk_info_manage(), saved.getPk_info_manage().getPk_info_manage());
		assertEquals(Integer.valueOf(1), ui.getInfoBillObject().getRecord_persons());
		// two persons applied for, one entered: the task is not handed on
		assertTrue(PersonUITest.click(ui, "Commit", true).contains("申请人数与已录入人数不一致"));
		// Commit was refused, so the task status stays null.
		assertNull(ui.getInfoBillObject().getInfo_status());
	}

	@Test
	public void theOrgPickedBeforeTheDrawTypeNarrowsThePersonPicker() {
		PayUI ui = (PayUI) ScreenTestSupport.open(PayUI.class);
		add(ui, 1);
		PersonVO p = person("0002", 0, "1950-01-01");
		set(ui, "pk_org", DrawTestSupport.ref(new OrgRefVO(), "0002"));
		// With only the org set and no draw type yet, the picker already offers p of org 0002.
		assertTrue(offered(ui, p));
	}

	@Test
	public void aDeathDrawIsPaidToTheFirstOrderBeneficiariesUnderTheirRules() {
		PayUI ui = (PayUI) ScreenTestSupport.open(PayUI.class);
		add(ui, 1);
		PersonVO p = person("0002", 2, "1950-01-01");
		// Two beneficiaries with 0.5 shares each are set on the person before picking.
		beneficiary(p, "甲妻", 2, "110101196202030721", "1962-02-03", "04", "0.5");
		beneficiary(p, "甲子", 1, "110101198506070836", "1985-06-07", "06", "0.5");
		set(ui, "draw_type", "4");
		assertTrue(offered(ui, p));
		pick(ui, p);
		// For a death draw the bank field is locked and the death date opens.
		assertFalse(editable(ui, "pk_bank"));
		assertTrue(editable(ui, "dead_date"));
		BillTable bene = ui.getBillForm().getChildBillTables()[1];
		// Picking loads both beneficiaries into the second child table.
		assertEquals(2, bene.getModel().getRowCount());
		// a line added by hand is of the first order
		assertTrue(ui.getBillForm().getAddLineButtons()[1].isVisible());
		// Selecting tab 1 makes Addline and Deleteline act on the beneficiary table.
		ui.getBillForm().getTab().setSelectedIndex(1);
		ui.onButtonClicked("Addline");
		assertEquals(Integer.valueOf(1), ((Beneficiary_drawVO) bene.getModel().getRow(2)).getBeneficiary_order());
		// Deleteline removes the added line, leaving the two loaded rows.
		ui.onButtonClicked("Deleteline");
		assertEquals(2, bene.getModel().getRowCount());
		Beneficiary_drawVO son = (Beneficiary_drawVO) bene.getModel().getRow(1);
		assertEquals("甲子", son.getBeneficiary_name());
		// Each beneficiary's account name is set to his own name.
		for (int i = 0; i < 2; i++)
			((Beneficiary_drawVO) bene.getModel().getRow(i)).setAccount_name(((Beneficiary_drawVO) bene.getModel().getRow(i)).getBeneficiary_name());
		ui.getBillForm().setValue("dead_date", "2999-01-01");
		son.setRelation("04");
		son.setBirthday("2999-01-01");
		son.setBeneficiary_percent(new BigDecimal("0.6"));
		// One save lists every error: the future death date, relation 04 refused for 甲子, the
		// future birthday and order-1 shares of 0.6 + 0.5 = 1.1 instead of 1; restoring 0.5 gives
		// 1.0, which passes.
		String msg = save(ui, true);
		assertTrue(msg, msg.contains("[死亡日期]应满足：死亡日期＜＝系统当前日期"));
		assertTrue(msg, msg.contains("受益人（甲子）[是员工的]关系不正确"));
		assertTrue(msg, msg.contains("[受益人出生日期]应满足：出生日期＜＝系统当前日期"));
		assertTrue(msg, msg.contains("[受益顺序]为1的受益份额之和必须为100%"));
		son.setRelation("06");
		son.setBirthday("1985-06-07");
		son.setBeneficiary_percent(new BigDecimal("0.5"));
		ui.getBillForm().setValue("dead_date", "2004-06-01");
		// With the data restored, a death date before the person's effective date is only a
		// warning, so a no leaves the draw unsaved and a yes then saves it.
		assertTrue(save(ui, false).contains("[死亡日期]应满足：死亡日期＞＝员工的生效日期"));
		assertNull(ui.getBillObject());
		save(ui, true);
		PayVO saved = (PayVO) ui.pay.load(PayVO.class, ((PayVO) ui.getBillObject()).getPk_draw());
		assertEquals("4", saved.getDraw_type());
		assertEquals(2, saved.getBeneficiary_infoset().size());
		// A death draw stores no bank of its own.
		assertNull(saved.getPk_bank());
	}

	@Test
	public void aDrawAbroadTakesItsVestingFromThePlanRulesOrAsEntered() {
		PayUI ui = (PayUI) ScreenTestSupport.open(PayUI.class);
		add(ui, 1);
		PersonVO p = person("0002", 0, "1950-01-01");
		set(ui, "draw_type", "3");
		pick(ui, p);
		bank(ui, p.getName());
		set(ui, "vest_mode", Short.valueOf((short) 0));
		BillTable vest = ui.getBillForm().getChildBillTables()[0];
		Map rows = new HashMap();
		for (Iterator it = vest.getModel().getRows().iterator(); it.hasNext();) {
			Belong_proportionVO row = (Belong_proportionVO) it.next();
			rows.put(row.getPk_accounttype().getCode(), row);
		}
		// Account type 2000 vests fully with method 1, while 1000 has no method.
		assertEquals(0, BigDecimal.ONE.compareTo(((Belong_proportionVO) rows.get("2000")).getBelong_rate()));
		assertEquals("1", ((Belong_proportionVO) rows.get("2000")).getMethod());
		assertNull(((Belong_proportionVO) rows.get("1000")).getMethod());
		// the rules' rates are not edited
		assertFalse(vest.getTable().isCellEditable(0, 2));
		set(ui, "vest_mode", Short.valueOf((short) 1));
		assertEquals(rows.size(), vest.getModel().getRowCount());
		assertNull(((Belong_proportionVO) vest.getModel().getRow(0)).getBelong_rate());
		assertTrue(vest.getTable().isCellEditable(0, 2));
		// The cleared rates fail the 0 to 100% range check.
		assertTrue(save(ui, true).contains(" 的[归属比例]应满足：0＜＝归属比例＜＝100%"));
		for (int i = 0; i < vest.getModel().getRowCount(); i++)
			vest.getModel().setValueAt("0.8", i, 2);
		assertEquals("", save(ui, true));
		// Every vesting row is stored with the draw.
		assertEquals(rows.size(), ((PayVO) ui.pay.load(PayVO.class, ((PayVO) ui.getBillObject()).getPk_draw())).getBelong_proportion().size());
	}

	@Test
	public void anInstalmentDrawFollowsTheRulesOfItsDrawMode() {
		PayUI ui = (PayUI) ScreenTestSupport.open(PayUI.class);
		add(ui, 1);
		PersonVO p = person("0002", 0, "1950-01-01");
		set(ui, "draw_type", "2");
		pick(ui, p);
		bank(ui, p.getName());
		set(ui, "draw_mode", "0");
		// Draw mode 0 opens the fixed count and locks the once-drawn sum; a first-draw flag of 1
		// then opens the first-draw sum.
		assertTrue(editable(ui, "fix_draw_num"));
		assertFalse(editable(ui, "once_draw_sum"));
		ui.getBillForm().setValue("fix_draw_num", Integer.valueOf(1));
		set(ui, "first_draw_flag", Short.valueOf((short) 1));
		assertTrue(editable(ui, "first_draw_sum"));
		// Three errors at once: no frequency, a fixed count of 1 below the minimum of 2, and a
		// missing first-draw amount.
		String msg = save(ui, true);
		assertTrue(msg, msg.contains("定期时[领取频率]不能为空"));
		assertTrue(msg, msg.contains("定期时[固定领取期数]必须大于等于2"));
		assertTrue(msg, msg.contains("[是否设置首期领取]设置为“是”时，[首期领取金额]不能为空"));
		set(ui, "draw_mode", "1");
		// Mode 1 clears the fixed count and opens the once-drawn sum.
		assertNull(ui.getBillForm().getValue("fix_draw_num"));
		assertTrue(editable(ui, "once_draw_sum"));
		set(ui, "draw_freq", "1");
		assertTrue(editable(ui, "draw_month"));
		ui.getBillForm().setValue("first_draw_flag", Short.valueOf((short) 0));
		ui.getBillForm().setValue("once_draw_sum", new BigDecimal("500"));
		// With draw frequency 1 the month must lie in 1 to 3, so 4 is refused and 2 is then saved.
		ui.getBillForm().setValue("draw_month", Integer.valueOf(4));
		ui.getBillForm().setValue("draw_day", Integer.valueOf(10));
		assertTrue(save(ui, true).contains("[指定续期领取日期（月）]取值范围是 1~3"));
		ui.getBillForm().setValue("draw_month", Integer.valueOf(2));
		assertEquals("", save(ui, true));
	}

	@Test
	public void aPersonBusyElsewhereOrSharingHisIdentityIsAskedAbout() {
		PayUI ui = (PayUI) ScreenTestSupport.open(PayUI.class);
		Info_manageVO first = add(ui, 1);
		PersonVO p = person("0002", 0, "1950-01-01");
		set(ui, "draw_type", "1");
		pick(ui, p);
		bank(ui, p.getName());
		save(ui, true);
		// InfoReturn leaves the first task so that add can open a second one for the same person.
		ui.onButtonClicked("InfoReturn");
		add(ui, 1);
		set(ui, "draw_type", "1");
		// p already has a draw in the first task, so picking names that task's serial number and
		// leaves pk_person empty even after a yes.
		String msg = picked(ui, p, true);
		assertTrue(msg, msg.contains("采集流水号为:" + first.getSerial_no()));
		assertNull(ui.getBillForm().getValue("pk_person"));
		// the same name and number in another org of the group: a no keeps the person out
		PersonVO q = person("0002", 0, "1950-01-01"), twin = newPerson("0003", 0, "1950-01-01");
		twin.setName(q.getName());
		twin.setIdentity_no(q.getIdentity_no());
		// twin copies q's name and identity number in org 0003 and is stored directly.
		DrawTestSupport.DB.save(twin);
		assertTrue(picked(ui, q, false).contains("[示例集团上海分公司]下存在相同的姓名为[" + q.getName() + "]"));
		assertNull(ui.getBillForm().getValue("pk_person"));
		// This time a yes lets q be picked.
		picked(ui, q, true);
		assertEquals(q.getPk_person(), ui.getBillForm().getValue("pk_person").toString());
	}

	/**
	 * Picks p inside PersonUITest.run with the given yes or no as the answer and returns the text
	 * shown.
	 */
	private static String picked(final PayUI ui, final PersonVO p, boolean yes) {
		return PersonUITest.run(yes, new Runnable() {
			public void run() {
				pick(ui, p);
			}
		});
	}

	@Test
	public void theWarningsBeforeSavingLetTheUserStop() {
		PayUI ui = (PayUI) ScreenTestSupport.open(PayUI.class);
		add(ui, 1);
		PersonVO young = person("0002", 0, "1990-01-01");
		set(ui, "draw_type", "1");
		pick(ui, young);
		// An account name other than the person's name raises the second warning.
		bank(ui, "别人");
		// A no to the warnings leaves nothing saved; the yes that follows saves with the other
		// account name.
		String msg = save(ui, false);
		assertTrue(msg, msg.contains("员工没到退休年龄"));
		assertTrue(msg, msg.contains("[户名]与员工[姓名]不一致"));
		assertNull(ui.getBillObject());
		save(ui, true);
		assertEquals("别人", ((PayVO) ui.getBillObject()).getAccount_name());
	}

	/**
	 * Builds a row's leading CSV cells for p: identity type and number, a %s slot for the draw
	 * type text, a bank transfer to a fixed bank, branch and account, and p's name as account
	 * holder.
	 */
	static String bankCells(PersonVO p) {
		return "身份证," + p.getIdentity_no() + ",%s,银行转账,中国工商银行,,北京,北京,西单支行," + p.getName() + ",6222000011110000";
	}

	@Test
	public void import26EntersTheFilesDrawsIntoTheOpenedTask() throws Exception {
		PayUI ui = (PayUI) ScreenTestSupport.open(PayUI.class);
		Info_manageVO info = task(ui, 2);
		PersonVO p = person("0002", 0, "1950-01-01"), q = person("0002", 0, "1950-01-01");
		// A header line, then p's lump-sum retirement row and q's draw-abroad row ending in 按计划规则,
		// each padded with empty trailing cells.
		String text = "header\r\n" + String.format(bankCells(p), "退休一次领取") + ",,,,,,,,,,\r\n" + String.format(bankCells(q), "出国定居领取")
				+ ",,,,,,,,,,按计划规则\r\n";
		// The check and the confirm each add one text, listed in order.
		File_upUITest.Answer answers = DrawTestSupport.importFile(ui, DrawTestSupport.file("pay.csv", text), 2);
		assertEquals("[校验成功!, 确认成功!]", answers.texts.toString());
		assertEquals(2, ui.getBillTable().getModel().getRowCount());
		assertEquals(Integer.valueOf(2), ui.getInfoBillObject().getRecord_persons());
		for (int i = 0; i < 2; i++) {
			PayVO vo = (PayVO) ui.pay.load(PayVO.class, ((PayVO) ui.getBillTable().getModel().getObject(i)).getPk_draw());
			assertEquals("0", vo.getBack_flag());
			// Only the draw abroad gets vesting rows from the plan rules, eight of them; the
			// retirement draw gets none.
			assertEquals("3".equals(vo.getDraw_type()) ? 8 : 0, vo.getBelong_proportion().size());
		}
	}

	@Test
	public void import26RefusesRowsThatBreakTheRulesOfTheirDrawType() {
		PayUI ui = (PayUI) ScreenTestSupport.open(PayUI.class);
		Info_manageVO info = newInfo(ui, 5);
		PersonVO a = person("0002", 0, "1950-01-01"), b = person("0002", 0, "1950-01-01"), c = person("0002", 2, "1950-01-01"), young = person(
				"0002", 0, "1990-01-01");
		// Row 1 uses a type outside the four allowed, row 2 gives entered vesting values, row 3 is
		// an instalment with no frequency, row 4 a death draw with a future date, and row 5 bank
		// 其他 for a young person.
		String[] lines = { String.format(bankCells(a), "期领改趸领") + ",,,,,,,,,,", String.format(bankCells(a), "出国定居领取") + ",,,,,,,,,,按单据录入,2000,1.5",
				String.format(bankCells(b), "退休分期领取") + ",,0,,1,,,,,,", String.format(bankCells(c), "死亡领取") + ",2999-01-01,,,,,,,,,",
				String.format(bankCells(young), "退休一次领取").replace("中国工商银行", "其他") + ",,,,,,,,,," };
		PayImpl pay = (PayImpl) ui.pay;
		// found[0] holds the refusals and found[1] the warnings, each prefixed by its row number.
		String[] found = pay.checkImport("26", rows(lines), params(info));
		assertTrue(found[0], found[0].contains("第1行: [领取类型]只能为退休一次领取、退休分期领取、出国定居领取、死亡领取"));
		assertTrue(found[0], found[0].contains("第2行: 2000 的[归属比例]应满足"));
		assertTrue(found[0], found[0].contains("第2行: 1000 的[归属比例]应满足"));
		assertTrue(found[0], found[0].contains("第3行: [领取频率]不能为空或为零"));
		assertTrue(found[0], found[0].contains("第3行: 定期时[固定领取期数]必须大于等于2"));
		assertTrue(found[0], found[0].contains("第4行: [死亡日期]应满足：死亡日期＜＝系统当前日期"));
		assertTrue(found[0], found[0].contains("第4行: 死亡领取时受益人信息不能为空"));
		assertTrue(found[0], found[0].contains("第5行: [开户银行]为其他时，[其他开户银行]不能为空"));
		assertTrue(found[1], found[1].contains("第5行: 员工没到退休年龄"));
		// execImport returns the same refusals, and nothing is entered in the task.
		assertEquals(found[0], pay.execImport("26", rows(lines), params(info)));
		assertEquals(0, ui.infoManage.getExportList(info.getPk_info_manage(), "Pay").size());
	}
}
