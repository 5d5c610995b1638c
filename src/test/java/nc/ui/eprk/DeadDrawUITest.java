/*
 * Tests the death-draw screen. Picking a person fills the bill's org and its beneficiary lines,
 * and dropping the person empties them. Save checks the death date against today and against the
 * person's effect date. Import "19" turns each person's rows into one draw. Persons and
 * beneficiaries are saved straight through DrawTestSupport.DB; each test signs in at the group
 * first and approves the tasks it made afterwards.
 */
package nc.ui.eprk;

import static nc.ui.eprk.DrawTaskTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.table.BillTable;

import java.math.BigDecimal;

import nc.impl.eprk.DeadDrawImpl;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_infoVO;
import nc.vo.eprk.Dead_drawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 死亡领取: a death draw paid to the person's first-order beneficiaries, its date between the person's effect and today. */
public class DeadDrawUITest {

	@Before
	public void signInAt() {
		// A null org signs in at the group "0001".
		signIn(null);
	}

	@After
	public void approve() {
		// Approves every task newInfo recorded and clears that list, so no task carries into the
		// next test.
		approveTasks();
	}

	@Test
	public void aDeathDrawTakesThePersonsBeneficiariesAndADateBetweenHisEffectAndToday() {
		DeadDrawUI ui = (DeadDrawUI) ScreenTestSupport.open(DeadDrawUI.class);
		// Opens a new task applying for one person, then clicks Add.
		add(ui, 1);
		// The two persons differ only in state, 2 and 5: the picker must offer the first and not
		// the second.
		PersonVO p = person("0002", 2, "1950-01-01"), dead = person("0002", 5, "1950-01-01");
		// Two first-order beneficiaries with shares 0.5 and 0.5, summing to 1.
		beneficiary(p, "乙妻", 2, "110101196202030721", "1962-02-03", "04", "0.5");
		beneficiary(p, "乙子", 1, "110101198506070836", "1985-06-07", "06", "0.5");
		assertTrue(offered(ui, p));
		assertFalse(offered(ui, dead));
		pick(ui, p);
		assertEquals("0002", ui.getBillForm().getValue("pk_org").toString());
		BillTable bene = ui.getBillForm().getChildBillTables()[0];
		assertEquals(2, bene.getModel().getRowCount());
		// Each line gets a bank and an account name equal to the beneficiary's name, which save
		// compares (see the next test).
		for (int i = 0; i < 2; i++) {
			Beneficiary_infoVO b = (Beneficiary_infoVO) bene.getModel().getRow(i);
			b.setPk_bank(DrawTestSupport.ref(new BankRefVO(), "BANK0001"));
			b.getPk_bank().setName("中国工商银行");
			b.setAccount_name(b.getBeneficiary_name());
		}
		// A future date breaks the upper bound; 2004-12-31 then falls before the effect date
		// 2005-01-01 that person() sets.
		ui.getBillForm().setValue("dead_date", "2999-01-01");
		assertTrue(save(ui, true).contains("[死亡日期]应满足：死亡日期＜＝系统当前日期"));
		ui.getBillForm().setValue("dead_date", "2004-12-31");
		assertTrue(save(ui, true).contains("[死亡日期]应满足：死亡日期＞＝生效日期"));
		ui.getBillForm().setValue("dead_date", "2010-05-01");
		// With proposer_post "1000" save shows some message and keeps no bill object; with
		// "100000" it shows none.
		ui.getBillForm().setValue("proposer_post", "1000");
		assertTrue(save(ui, true).length() > 0);
		assertNull(ui.getBillObject());
		ui.getBillForm().setValue("proposer_post", "100000");
		assertEquals("", save(ui, true));
		// Reloaded by pk_draw, so draw type, back flag and lines are checked as stored.
		Dead_drawVO saved = (Dead_drawVO) ui.deadDraw.load(Dead_drawVO.class, ((Dead_drawVO) ui.getBillObject()).getPk_draw());
		assertEquals("4", saved.getDraw_type());
		assertEquals("0", saved.getBack_flag());
		assertEquals(2, saved.getBeneficiary_infoset().size());
		// The task's record count is now 1, for the one draw saved.
		assertEquals(Integer.valueOf(1), ui.getInfoBillObject().getRecord_persons());
		// the person dropped: no beneficiaries left
		ui.onButtonClicked("Add");
		// A person with a single beneficiary holding a share of 1; picking him gives one line, and
		// clearing pk_person through set (field hook and states run) empties the table.
		PersonVO q = person("0002", 0, "1950-01-01");
		beneficiary(q, "戊妻", 2, "110101196202030721", "1962-02-03", "04", "1");
		pick(ui, q);
		assertEquals(1, bene.getModel().getRowCount());
		set(ui, "pk_person", null);
		assertEquals(0, bene.getModel().getRowCount());
	}

	@Test
	public void aBeneficiaryWithoutADocumentOrABankIsTakenAsHeIs() {
		DeadDrawUI ui = (DeadDrawUI) ScreenTestSupport.open(DeadDrawUI.class);
		add(ui, 1);
		PersonVO p = person("0002", 0, "1950-01-01");
		// The son is saved with no identity number, birthday or bank, unlike the beneficiary
		// helper.
		BeneficiaryVO son = new BeneficiaryVO();
		son.setPk_person(p);
		son.setName("己子");
		son.setGender(Short.valueOf((short) 1));
		son.setPk_identity_type(DrawTestSupport.ref(new Identity_typeRefVO(), "0001AA1000000600IK7N"));
		son.setRelation("06");
		son.setPercent(BigDecimal.ONE);
		son.setSequence(Integer.valueOf(1));
		DrawTestSupport.DB.save(son);
		pick(ui, p);
		ui.getBillForm().setValue("dead_date", "2010-05-01");
		ui.getBillForm().setValue("proposer_id_type", DrawTestSupport.ref(new Identity_typeRefVO(), "0001AA1000000100IK7N"));
		ui.getBillForm().setValue("proposer_id_no", "E1234567");
		// Save answered yes still shows the account-name mismatch, yet a bill object is kept and
		// reloaded next.
		assertTrue(save(ui, true).contains("受益人（己子）的[户名]与受益人[姓名]不一致"));
		Dead_drawVO saved = (Dead_drawVO) ui.deadDraw.load(Dead_drawVO.class, ((Dead_drawVO) ui.getBillObject()).getPk_draw());
		// The stored line has no identity type, although the son's record has one.
		assertNull(saved.getBeneficiary_infoset().iterator().next().getPk_identity_type());
	}

	@Test
	public void import19MakesADrawOfEachPersonsRowsOfBeneficiaries() {
		DeadDrawUI ui = (DeadDrawUI) ScreenTestSupport.open(DeadDrawUI.class);
		// A task for two persons, made but not opened; import reads it through params.
		Info_manageVO info = newInfo(ui, 2);
		PersonVO p = person("0002", 0, "1950-01-01"), q = person("0002", 0, "1950-01-01");
		// Head cells: id type, the person's id number, death date, proposer and his document, then
		// bank cells; rows() splits with limit -1, so trailing empty cells stay.
		String head = "身份证," + p.getIdentity_no() + ",2010-05-01,丙,身份证,110101196202030721,北京,100000,,";
		String bank = ",中国工商银行,,北京,北京,西单支行,";
		String[] lines = { head + "丙妻,女,身份证,110101196202030721,1962-02-03,妻子,0.5" + bank + "丙妻,6222",
				head + "丙子,男,身份证,110101198506070836,1985-06-07,儿子,0.5" + bank + "丙子,6223",
				"身份证," + q.getIdentity_no() + ",2999-01-01,,,,,,,丁妻,男,身份证,110101196202030721,1962-02-03,妻子,0.6" + bank + "丁妻,6224" };
		DeadDrawImpl service = (DeadDrawImpl) ui.deadDraw;
		String[] found = service.checkImport("19", rows(lines), params(info));
		// found[0] holds the errors; the two rows of p must be clean, and row 3 fails on its
		// future date.
		assertTrue(found[0], !found[0].contains("第1行") && !found[0].contains("第2行"));
		assertTrue(found[0], found[0].contains("第3行: [死亡日期]应满足：死亡日期＜＝系统当前日期"));
		// Each fix uncovers the next error on row 3: first the relation against the gender, then
		// q's order-1 shares, 0.6, which fall short of 100%.
		lines[2] = lines[2].replace("2999-01-01", "2010-01-01");
		found = service.checkImport("19", rows(lines), params(info));
		assertTrue(found[0], found[0].contains("第3行: 受益人（丁妻）[是员工的]关系不正确"));
		lines[2] = lines[2].replace(",男,", ",女,");
		found = service.checkImport("19", rows(lines), params(info));
		assertTrue(found[0], found[0].contains("证件号码为" + q.getIdentity_no() + "的人员: [受益顺序]为1的受益份额之和必须为100%"));
		// Only p's two rows are executed; an empty string means no error.
		assertEquals("", service.execImport("19", rows(new String[] { lines[0], lines[1] }), params(info)));
		// The task's first exported "DeadDraw" entry is reloaded by pk to read its lines.
		Dead_drawVO vo = (Dead_drawVO) ui.infoManage.getExportList(info.getPk_info_manage(), "DeadDraw").get(0);
		vo = (Dead_drawVO) service.load(Dead_drawVO.class, vo.getPk_draw());
		assertEquals("4", vo.getDraw_type());
		assertEquals("丙", vo.getProposer_name());
		assertEquals(2, vo.getBeneficiary_infoset().size());
	}
}
