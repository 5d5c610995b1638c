/*
 * Tests the beneficiary change screen. Child table 0 shows the person's present beneficiaries and
 * child table 1 the new set being edited. An unchanged set is refused on save; an edited set is
 * saved, and approval replaces the stored beneficiaries with it. The screen's own query dialog
 * then finds bills by a new beneficiary's name. Validation refuses a relation that does not fit
 * the gender, an order whose shares do not total 100% and orders that skip a number. Import 5
 * builds a new set per person from rows.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import nc.impl.eprk.BeneficiaryAlterImpl;
import nc.impl.eprk.PersonImpl;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_alterVO;
import nc.vo.eprk.Beneficiary_subVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

import org.junit.Test;

/** 受益人信息变更: the present set beside the new one, the relation and share rules, the own query, approval, import 5. */
public class BeneficiaryAlterUITest {

	static Beneficiary_subVO sub(BeneficiaryAlterUI ui, String name, short gender, String relation, String share, int sequence) {
		// The new row is made for child table 1 of the current bill; the caller still adds it with
		// addLine.
		Beneficiary_subVO b = (Beneficiary_subVO) ui.newChildFormObject(ui.getBillForm().getFormObject(), 1);
		b.setBeneficiary_name(name);
		b.setGender(Short.valueOf(gender));
		b.setPk_identity_type(none());
		b.setRelation(relation);
		b.setBeneficial_ratio(new BigDecimal(share));
		b.setSequence(Integer.valueOf(sequence));
		return b;
	}

	static Identity_typeRefVO none() {
		Identity_typeRefVO none = new Identity_typeRefVO();
		none.setPk("0001AA1000000600IK7N");
		none.setName("无证件");
		return none;
	}

	/** A person with one beneficiary (his wife, the whole share; with her number and birthday, as a change compares them). */
	static PersonVO personWithWife(BeneficiaryAlterUI ui, String code, String id17) {
		// The name takes the code from index 4, so code "E2C01" gives "丙1".
		PersonVO p = PersoninfoAlterUITest.newPerson(ui.beneficiaryAlter, code, "丙" + code.substring(4), id17);
		BeneficiaryVO wife = new BeneficiaryVO();
		wife.setPk_person(p);
		wife.setName("丙妻" + code.substring(4));
		wife.setGender(Short.valueOf((short) 2));
		wife.setRelation("04");
		Identity_typeRefVO card = new Identity_typeRefVO();
		// The wife carries an ID card number and birthday because a change compares them.
		card.setPk(PersonImpl.ID_CARD);
		wife.setPk_identity_type(card);
		wife.setIdentity_no("110101197508081243");
		wife.setBirthday("1975-08-08");
		wife.setPercent(BigDecimal.ONE);
		wife.setSequence(Integer.valueOf(1));
		ui.beneficiaryAlter.save(wife);
		return p;
	}

	@Test
	public void theNewSetBesideThePresentOneReplacesItWhenApprovedAndTheQueryFindsItsNames() {
		final BeneficiaryAlterUI ui = (BeneficiaryAlterUI) ScreenTestSupport.open(BeneficiaryAlterUI.class);
		PersonVO p = personWithWife(ui, "E2C01", "11010119720101101");
		Info_manageVO info = PersoninfoAlterUITest.addInTask(ui, "BeneficiaryAlter");
		PersoninfoAlterUITest.pick(ui, p.getPk_person());
		// Both tables start with the wife's single row.
		assertEquals(1, ui.getBillForm().getChildBillTables()[0].getModel().getRowCount());
		assertEquals(1, ui.getBillForm().getChildBillTables()[1].getModel().getRowCount());
		assertTrue(PersonUITest.click(ui, "Save", true).contains("没有做过变动"));
		Beneficiary_subVO wife = (Beneficiary_subVO) ui.getBillForm().getChildBillTables()[1].getModel().getRow(0);
		// Halving the wife's share and adding a child with 0.5 in order 1 keeps order 1 at a total
		// of 1.
		wife.setBeneficial_ratio(new BigDecimal("0.5"));
		ui.getBillForm().addLine(1, sub(ui, "丙子01", (short) 1, "06", "0.5", 1));
		assertEquals("", PersonUITest.click(ui, "Save", true));
		((BeneficiaryAlterImpl) ui.beneficiaryAlter).approve(info.getPk_info_manage());
		// After approval the stored beneficiaries are the new set: the wife and the child.
		List now = ui.beneficiaryAlter.query("from BeneficiaryVO vo where vo.pk_person.pk_person = '" + p.getPk_person() + "'");
		assertEquals(2, now.size());

		// Name 丁 finds no bill, while the partial name 丙子0 finds the bill holding 丙子01.
		assertEquals(0, query(ui, "丁"));
		assertEquals(1, query(ui, "丙子0"));
		assertEquals(p.getPk_person(), ((Beneficiary_alterVO) ui.getBillTable().getModel().getRow(0)).getPk_person().getPk());
	}

	/** Queries the task's bills by a new beneficiary's name in the screen's own dialog: the rows found. */
	static int query(final BeneficiaryAlterUI ui, final String name) {
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				((JTextField) ui.getQueryDialog().getQueryCardPanel().getFieldJComponent("vo.beneficiary_subset.beneficiary_name")).setText(name);
				ScreenTestSupport.YES.answer(d);
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Query");
			}
		});
		return ui.getBillTable().getModel().getRowCount();
	}

	@Test
	public void validateRefusesARelationTheGenderDoesNotHoldAndSharesOrSequencesThatDoNotAddUp() {
		BeneficiaryAlterUI ui = (BeneficiaryAlterUI) ScreenTestSupport.open(BeneficiaryAlterUI.class);
		PersonVO p = personWithWife(ui, "E2C02", "11010119720202101");
		PersoninfoAlterUITest.addInTask(ui, "BeneficiaryAlter");
		PersoninfoAlterUITest.pick(ui, p.getPk_person());
		// The new set is cleared so that only the three rows below are validated.
		ui.getBillForm().clearChildTable(1);
		// Relation 04 is the wife's relation with gender 2, given here with gender 1. The next row
		// gives relation 06, which the child had with gender 1, with gender 2. Order 1 totals 0.6
		// + 0.3 = 0.9, and order 3 follows no order 2.
		ui.getBillForm().addLine(1, sub(ui, "丙甲", (short) 1, "04", "0.6", 1));
		ui.getBillForm().addLine(1, sub(ui, "丙乙", (short) 2, "06", "0.3", 1));
		ui.getBillForm().addLine(1, sub(ui, "丙丙", (short) 2, "07", "1", 3));
		String msg = PersonUITest.click(ui, "Save", true);
		String[] expected = { "受益人姓名（丙甲）[是员工的]关系不正确", "受益人姓名（丙乙）[是员工的]关系不正确", "[受益顺序]（1）的[受益份额]必须为100%",
				"[受益顺序]（3）必须是连续的" };
		for (int i = 0; i < expected.length; i++)
			assertTrue(expected[i] + " in " + msg, msg.contains(expected[i]));
		// A refused save stores nothing, so there is no bill object.
		assertEquals(null, ui.getBillObject());
	}

	@Test
	public void importFiveMakesEachPersonsNewSetWithSharesThatAddUp() {
		BeneficiaryAlterUI ui = (BeneficiaryAlterUI) ScreenTestSupport.open(BeneficiaryAlterUI.class);
		BeneficiaryAlterImpl service = (BeneficiaryAlterImpl) ui.beneficiaryAlter;
		PersonVO p = personWithWife(ui, "E2C03", "11010119720303101");
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "BeneficiaryAlter", 1, null);
		List rows = new ArrayList();
		// Columns are: id type, id number, name, gender, beneficiary id type, beneficiary id
		// number, birthday, relation, share and order.
		rows.add(new String[] { "身份证", p.getIdentity_no(), "丙父", "男", "无证件", "", "1940-01-01", "父亲", "0.5", "1" });
		rows.add(new String[] { "身份证", p.getIdentity_no(), "丙母", "女", "无证件", "", "1942-01-01", "母亲", "0.4", "1" });
		rows.add(new String[] { "身份证", p.getIdentity_no(), "丙兄", "男", "无证件", "", "1965-01-01", "表哥", "1", "2" });
		String[] found = service.checkImport("5", rows, PersoninfoAlterUITest.params(info));
		assertTrue(found[0], found[0].contains("第3行: [与员工关系]表哥不是可选的关系"));
		// Order 1 totals 0.5 + 0.4 = 0.9, so the share rule fails for that person.
		assertTrue(found[0], found[0].contains("的[受益顺序]（1）的[受益份额]必须为100%"));
		// With the mother at 0.5, order 1 totals 1, and the row with the refused relation is
		// dropped.
		rows.set(1, new String[] { "身份证", p.getIdentity_no(), "丙母", "女", "无证件", "", "1942-01-01", "母亲", "0.5", "1" });
		rows.remove(2);
		assertEquals("", service.execImport("5", rows, PersoninfoAlterUITest.params(info)));
		Beneficiary_alterVO bill = (Beneficiary_alterVO) ui.infoManage.getExportList(info.getPk_info_manage(), "BeneficiaryAlter").get(0);
		// The bill keeps the present set (the wife) beside the two imported beneficiaries.
		assertEquals(1, bill.getBeneficiary_preset().size());
		assertEquals(2, bill.getBeneficiary_subset().size());
	}
}
