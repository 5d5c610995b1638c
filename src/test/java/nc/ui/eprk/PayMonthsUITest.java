/*
 * Covers the benefit payment screen. Draw type 2 turns on compensation and fills a rule table per
 * account, and each rule is checked against the person's balance on its account. Draw type 9 with
 * compensation off requires a balance instead. The first saved bill fixes the compensation mode
 * for its task, both on the screen and in import 48. The helpers create a person under org 0002
 * with optional balances and fill a bill's person and bank block.
 */
package nc.ui.eprk;

import static nc.ui.eprk.DrawTestSupport.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import nc.impl.eprk.PayMonthsImpl;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayMonthsDrawModeVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Person_balanceVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.junit.Before;
import org.junit.Test;

/** 待遇支付: paid by account the plan gives the rules, checked per account against the balances; else the person's balance. */
public class PayMonthsUITest {

	@Before
	public void signInAtTheGroup() {
		// Every test signs in first, so persons of org 0002 fall under the login org.
		DrawTestSupport.signIn();
	}

	/** A new person of 0002 and his balances on the accounts 1000 and 4000 (null: none). */
	static PersonVO person(String b1000, String b4000) {
		PersonVO p = DrawTestSupport.person("0002");
		String[] accounts = { "E_ACC1000", "E_ACC4000" }, cash = { b1000, b4000 };
		for (int i = 0; i < 2; i++) {
			if (cash[i] == null)
				continue;
			Person_balanceVO b = new Person_balanceVO();
			// Each balance is stored under org 0002, the same org the person is created in.
			b.setPk_org(ref(new OrgRefVO(), "0002"));
			b.setPk_person(ref(new PersonRefVO(), p.getPk_person()));
			b.setPk_accounttype(ref(new AccounttypeRefVO(), accounts[i]));
			b.setBalance(new BigDecimal(cash[i]));
			b.setBalance_date("2024-06-30");
			DrawTestSupport.DB.save(b);
		}
		return p;
	}

	/** A new bill of the person, paid to his account. */
	static void bill(PayMonthsUI ui, String type, PersonVO p) {
		// The draw type is set first and the person second. The avenue and the bank block come
		// last, with the account name equal to the person's name.
		PersoninfoAlterUITest.edit(ui, "draw_type", type);
		PersoninfoAlterUITest.pick(ui, p.getPk_person());
		ui.getBillForm().setValue("draw_avenue", Short.valueOf((short) 0));
		bank(ui, p.getName());
	}

	/** The bank block of the form: a bank account of this name. */
	static void bank(gbu.ui.foundation.base.BaseBillUI ui, String name) {
		ui.getBillForm().setValue("pk_bank", PayEditUITest.bank("BANK0001"));
		ui.getBillForm().setValue("province", "北京");
		ui.getBillForm().setValue("city", "北京");
		ui.getBillForm().setValue("branch_bank_name", "工商银行西单支行");
		ui.getBillForm().setValue("account_name", name);
		ui.getBillForm().setValue("account_code", "6222000011112222");
	}

	@Test
	public void byAccountThePlanGivesTheRulesAndAnEmptyAccountMustBeCompensated() {
		PersonVO p = person("3600", "0");
		PayMonthsUI ui = (PayMonthsUI) ScreenTestSupport.open(PayMonthsUI.class);
		PersoninfoAlterUITest.addInTask(ui, "PayMonths");
		bill(ui, "2", p);
		// With draw type 2, compensation mode becomes 1, shown as the "yes" choice. The rule
		// table, child table 2, holds one row, for account 4000 only.
		assertEquals(Short.valueOf((short) 1), ui.getBillForm().getValue("compensation_mode"));
		assertEquals("是", String.valueOf(((JComboBox) ui.getBillForm().getFormComponent("compensation_mode")).getSelectedItem()));
		JTable rules = ui.getBillForm().getChildBillTables()[2].getTable();
		assertEquals(1, rules.getRowCount());
		PayMonthsDrawModeVO rule = (PayMonthsDrawModeVO) ui.getBillForm().getChildBillTables()[2].getModel().getRow(0);
		assertEquals("4000", rule.getCode());
		assertEquals("0003", rule.getDraw_mode());
		// Account 4000 holds a zero balance, so a payment without compensation on it is refused.
		assertTrue(PersonUITest.click(ui, "Save", true).contains("领取方式信息表中账户4000账户余额为0不能做不补偿支付！"));
		// Setting column 3 of the rule to 1 clears that error but brings two more: account 1000
		// has no rule, and a compensated rule needs a fixed amount or a compensation amount.
		rules.setValueAt(Short.valueOf((short) 1), 0, 3);
		String msg = PersonUITest.click(ui, "Save", true);
		assertTrue(msg, msg.contains("领取方式信息表中账户1000未设置规则！") && msg.contains("领取规则信息第1行\n补偿时，必须指定[支付定额]或[补偿金额]!"));
		// Column 8 set to 100 becomes the rule's once-draw sum, and the bill then saves with that
		// single rule.
		rules.setValueAt(new BigDecimal("100"), 0, 8);
		PersonUITest.click(ui, "Save", true);
		PayMonthsVO saved = (PayMonthsVO) ui.getBillObject();
		assertEquals(1, saved.getPayMonthsDrawModeset().size());
		assertEquals(0, new BigDecimal("100").compareTo(saved.getPayMonthsDrawModeset().iterator().next().getOnce_draw_sum()));
		// a retirement draw waiting for approval would hold the plan screen's checks of other tests
		ui.payMonths.delete(saved);
	}

	@Test
	public void notByAccountThePersonMustHaveABalanceAndTheTaskKeepsTheFirstBillsWay() {
		PayMonthsUI ui = (PayMonthsUI) ScreenTestSupport.open(PayMonthsUI.class);
		PersoninfoAlterUITest.addInTask(ui, "PayMonths");
		PersonVO poor = person(null, null);
		// The org is chosen before the person, and the person picker then offers the new person
		// even though he has no balance.
		PersoninfoAlterUITest.edit(ui, "pk_org", poor.getPk_org());
		assertTrue(BasePayEditUITest.offered((PersonRef) ((UIRefPane) ui.getBillForm().getFormComponent("pk_person")).getRefModel())
				.contains(" " + poor.getPk_person() + " "));
		bill(ui, "9", poor);
		PersoninfoAlterUITest.edit(ui, "compensation_mode", Short.valueOf((short) 0));
		// With no balance on any account, a normal payment is refused.
		assertTrue(PersonUITest.click(ui, "Save", true).contains("账户余额为0不能做正常支付!"));
		// A second person with a balance of 10 on account 1000 saves with mode 0.
		bill(ui, "9", person("10", null));
		PersoninfoAlterUITest.edit(ui, "compensation_mode", Short.valueOf((short) 0));
		PersonUITest.click(ui, "Save", true);
		assertEquals(Short.valueOf((short) 0), ((PayMonthsVO) ui.getBillObject()).getCompensation_mode());
		ui.onButtonClicked("Add");
		assertEquals(Short.valueOf((short) 0), ui.getBillForm().getValue("compensation_mode"));
		// A later bill in the same task takes mode 0, and the field is locked.
		assertFalse(ui.getBillForm().getFormComponent("compensation_mode").isEnabled());
	}

	@Test
	public void importFortyEightPaysOnlyAPersonWithABalanceAndAWayOfPayment() {
		PayMonthsUI ui = (PayMonthsUI) ScreenTestSupport.open(PayMonthsUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "PayMonths", 1, null);
		PersonVO rich = person("10", null), poor = person(null, null);
		List rows = new ArrayList();
		// Each row holds the identity type and number, the bank fields, the account name and code,
		// and the way of payment last. The second row leaves out that last cell.
		rows.add(new String[] { "身份证", rich.getIdentity_no(), "其他", "", "中国工商银行", "", "北京", "北京", "西单支行", rich.getName(), "6222", "银行转账" });
		rows.add(new String[] { "身份证", poor.getIdentity_no(), "其他", "", "中国工商银行", "", "北京", "北京", "西单支行", poor.getName(), "6222" });
		String[] found = ((PayMonthsImpl) ui.payMonths).checkImport("48", rows, PersoninfoAlterUITest.params(info));
		// Row 2 fails both on the missing way of payment and on the missing balance, while row 1
		// passes.
		assertTrue(found[0], found[0].contains("第2行: [领款途径]不能为空") && found[0].contains("第2行: " + poor.getName() + "账户余额为0不能做正常支付"));
		assertFalse(found[0], found[0].contains("第1行"));
		// Importing row 1 alone stores a bill with mode 0 and with the bank named in the row
		// resolved to BANK0001.
		assertEquals("", ((PayMonthsImpl) ui.payMonths).execImport("48", rows.subList(0, 1), PersoninfoAlterUITest.params(info)));
		PayMonthsVO bill = (PayMonthsVO) ui.infoManage.getExportList(info.getPk_info_manage(), "PayMonths").get(0);
		assertEquals(Short.valueOf((short) 0), bill.getCompensation_mode());
		assertEquals("BANK0001", bill.getPk_bank().getPk());
	}
}
