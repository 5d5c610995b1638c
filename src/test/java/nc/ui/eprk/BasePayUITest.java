/*
 * Tests the benefit-draw screen. A type 4 draw lists the person's beneficiaries as payees, and a
 * row added with relation 01 is filled from his last draw's name, account and bank. Save stores
 * both payees. The first Commit shows a death-draw notice and, when declined, leaves the task
 * status empty; a second Commit that accepts it sets status 2, and approval marks the person dead.
 * A type 3 draw with vest mode 0 fills one vesting row per account type with its rate and locks
 * the rate column. Import 55 is checked for row errors and warnings and then run as a file through
 * InfoCard.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.table.BillTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import nc.impl.eprk.BasePayImpl;
import nc.vo.eprk.BasePayVO;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_payVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Draw_type_base;
import nc.vo.eprk.enumtype.PersonStatus;

import org.junit.Before;
import org.junit.Test;

/** 待遇领取: a death draw paid to the person's beneficiaries (本人 fills a row from his last draw), the commit that asks for the file. */
public class BasePayUITest {

	@Before
	public void signInAtTheGroup() {
		// Signing in before each test gives every screen the same group context.
		DrawTestSupport.signIn();
	}

	/** A beneficiary of the person without an identity document. */
	static void beneficiary(String pk_person, String name, int sequence, BigDecimal percent) {
		// The beneficiary gets the identity type from BeneficiaryAlterUITest.none(); percent is
		// the share and sequence the order.
		BeneficiaryVO b = new BeneficiaryVO();
		b.setPk_person((PersonVO) DrawTestSupport.DB.load(PersonVO.class, pk_person));
		b.setName(name);
		b.setGender(Short.valueOf((short) 2));
		b.setRelation("04");
		b.setPk_identity_type(BeneficiaryAlterUITest.none());
		b.setPercent(percent);
		b.setSequence(Integer.valueOf(sequence));
		DrawTestSupport.DB.save(b);
	}

	@Test
	public void aDeathDrawOfSelfIsFilledFromHisLastDrawAndCommitAsksForTheFile() {
		PayBackVO last = DrawTestSupport.draw("0002", "0", "1", 4);
		// Two beneficiaries are saved in orders 1 and 2, yet the payee table below shows one row.
		beneficiary(last.getPk_person().getPk(), "配偶", 1, new BigDecimal("0.5"));
		beneficiary(last.getPk_person().getPk(), "子女", 2, BigDecimal.ONE);
		final BasePayUI ui = (BasePayUI) ScreenTestSupport.open(BasePayUI.class);
		Info_manageVO info = PersoninfoAlterUITest.addInTask(ui, "BasePay");
		PersoninfoAlterUITest.edit(ui, "draw_type", "4");
		PersoninfoAlterUITest.pick(ui, last.getPk_person().getPk());
		assertEquals("0002", ui.getBillForm().getValue("pk_org").toString());
		BillTable payees = ui.getBillForm().getChildBillTables()[1];
		assertEquals(1, payees.getModel().getRowCount());
		assertNull(((Beneficiary_payVO) payees.getModel().getRow(0)).getPk_identity_type());
		// The relation is set through the table cell (column 5) so the screen reacts and fills the
		// new row from the last draw.
		ui.getBillForm().getAddLineButtons()[1].doClick();
		JComboBox relation = (JComboBox) ui.getBillForm().getSubTableComponent(1, "relation");
		relation.setSelectedItem("01");
		payees.getTable().setValueAt(relation.getSelectedItem(), 1, 5);
		Beneficiary_payVO self = (Beneficiary_payVO) payees.getModel().getRow(1);
		assertEquals(last.getPk_person().getName(), self.getBeneficiary_name());
		assertEquals(last.getAccount_code(), self.getAccount_code());
		assertEquals("BANK0001", self.getPk_bank().getPk());
		// The added row's 0.5 plus the listed beneficiary's 0.5 brings the payee shares to 1.
		self.setBeneficiary_percent(new BigDecimal("0.5"));
		self.setIdentity_no("110101198506070836");
		ui.getBillForm().setValue("dead_date", "2010-03-01");
		String msg = PersonUITest.click(ui, "Save", true);
		BasePayVO saved = (BasePayVO) ui.getBillObject();
		// msg is the assertion text, so a refused save shows its reason.
		assertTrue(msg, saved != null && saved.getBeneficiary_infoset().size() == 2);

		// false declines the prompt, so Commit stops and the task status stays null.
		assertTrue(PersonUITest.click(ui, "Commit", false).contains("此笔业务中有 1 个人做了【死亡领取】"));
		assertNull(((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getInfo_status());
		PersonUITest.click(ui, "Commit", true);
		assertEquals(Short.valueOf((short) 2), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getInfo_status());
		new BasePayImpl().approve(info.getPk_info_manage());
		assertEquals(PersonStatus.DEAD.getShort(), ((PersonVO) DrawTestSupport.DB.load(PersonVO.class, last.getPk_person().getPk())).getPerson_status());
	}

	@Test
	public void goingAbroadByThePlansRulesVestsEachAccountOfTheOrgWithItsRuleAndLocksTheRates() {
		// The person is reloaded and saved so that retire age 55 is stored before the screen reads
		// it.
		PersonVO p = (PersonVO) DrawTestSupport.DB.load(PersonVO.class, DrawTestSupport.person("0002").getPk_person());
		p.setRetire_age(Integer.valueOf(55));
		DrawTestSupport.DB.save(p);
		BasePayUI ui = (BasePayUI) ScreenTestSupport.open(BasePayUI.class);
		PersoninfoAlterUITest.addInTask(ui, "BasePay");
		PersoninfoAlterUITest.edit(ui, "draw_type", "3");
		PersoninfoAlterUITest.pick(ui, p.getPk_person());
		PersoninfoAlterUITest.edit(ui, "vest_mode", Short.valueOf((short) 0));
		BillTable vest = ui.getBillForm().getChildBillTables()[0];
		Map rates = new HashMap();
		for (int i = 0; i < vest.getModel().getRowCount(); i++) {
			Belong_proportionVO b = (Belong_proportionVO) vest.getModel().getRow(i);
			// Rates are normalised with stripTrailingZeros and toPlainString, so 0.60 becomes
			// "0.6" and 1.00 becomes "1". A null rate stays null, so containsKey can tell an
			// account with no rate from a missing account.
			rates.put(b.getPk_accounttype().getCode(), b.getBelong_rate() == null ? null : b.getBelong_rate().stripTrailingZeros().toPlainString());
		}
		assertEquals("0.6", rates.get("2000"));
		assertEquals("1", rates.get("2002"));
		assertTrue(rates.containsKey("1000") && rates.get("1000") == null);
		// A result of 0 means column 2, the rate, is not editable in row 0.
		assertEquals(0, ui.isChildTableCellEditable(vest, 0, 2));
		// The first save is refused for the empty bank; PayMonthsUITest.bank then fills one for
		// the person's name.
		assertTrue(PersonUITest.click(ui, "Save", true).contains("[开户银行]不能为空"));
		PayMonthsUITest.bank(ui, p.getName());
		PersonUITest.click(ui, "Save", true);
		// Each vesting row shown is stored with the bill.
		assertEquals(rates.size(), ((BasePayVO) ui.getBillObject()).getBelong_proportion().size());
	}

	@Test
	public void importFiftyFivePaysADeathToTheFirstOrderBeneficiariesAndRefusesAWrongTypeOrBank() throws Exception {
		BasePayUI ui = (BasePayUI) ScreenTestSupport.open(BasePayUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "BasePay", 1, null);
		PersonVO dead = DrawTestSupport.person("0002"), special = DrawTestSupport.person("0002");
		beneficiary(dead.getPk_person(), "配偶", 1, BigDecimal.ONE);
		List rows = new ArrayList();
		rows.add(new String[] { "身份证", dead.getIdentity_no(), "死亡领取", "2010-03-01" });
		// Row 2 has bank 其他 with no other-bank name and account holder 他人, which differs from the
		// person's name; row 3 has the unknown draw type 领钱.
		rows.add(new String[] { "身份证", special.getIdentity_no(), "特殊领取", "", "其他", "", "北京", "北京", "支行", "他人", "6222" });
		rows.add(new String[] { "身份证", special.getIdentity_no(), "领钱" });
		String[] found = ((BasePayImpl) ui.basePay).checkImport("55", rows, PersoninfoAlterUITest.params(info));
		// found[0] holds the row errors, while the name mismatch of row 2 is reported in found[1].
		assertTrue(found[0], found[0].contains("第2行: [开户银行]为其他时，[其他开户银行]不能为空") && found[0].contains("第3行: [领取类型]领钱不正确"));
		assertTrue(found[1], found[1].contains("第2行: [户名]与员工[姓名]不一致"));
		// The task has to be selected before InfoCard opens its card and the file import.
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		// The file is a header line plus one death-draw row, with CRLF line endings.
		DrawTestSupport.importFile(ui, DrawTestSupport.file("待遇领取H3.txt", "证件类型,证件号码,领取类型,死亡日期\r\n身份证," + dead.getIdentity_no()
				+ ",死亡领取,2010-03-01\r\n"), 1);
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		BasePayVO bill = (BasePayVO) ui.infoManage.getExportList(info.getPk_info_manage(), "BasePay").get(0);
		assertEquals("2010-03-01", bill.getDead_date());
		assertEquals("配偶", bill.getBeneficiary_infoset().iterator().next().getBeneficiary_name());
		// Only the imported death draw is counted for the task.
		assertEquals(1, ui.basePay.getDrawCount(info, Draw_type_base.DEAD_DRAW));
	}
}
