/*
 * Covers the payment-info change screen. Picking a person fills the form from his draw and its
 * draw rules. Each edited field that ends up different from the stored value adds one change row
 * and turns its label red, and the stored draw takes the change only when the task is approved.
 * Other tests check two refusals in the person picker and on pick: a draw whose task has status 5,
 * and a draw of type 4. They also check that import 56 logs the changed fields and refuses a row
 * that changes nothing. Static helpers create a draw with one rule and list the persons the picker
 * offers.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.beans.UIRefPane;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import nc.impl.eprk.BasePayEditImpl;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.BasePayEditVO;
import nc.vo.eprk.BasePayEdit_bVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.PayMonthsDrawModeVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.PersonVO;

import org.junit.Before;
import org.junit.Test;

/** 支付信息修改: a person's last draw in the form, each change a row with its label red, the draw changed once approved; check blocks. */
public class BasePayEditUITest {

	@Before
	public void signInAtTheGroup() {
		// Signing in before each test gives every screen the same group context.
		DrawTestSupport.signIn();
	}

	/** A draw of a new person in a task of this status, with one draw rule. */
	static PayBackVO drawWithRule(String type, int infoStatus) {
		PayBackVO draw = DrawTestSupport.draw("0002", "0", type, infoStatus);
		// The rule is keyed by the draw's pk, so it belongs to this draw only; its fixed draw
		// number 12 is the value that stays stored until approval.
		PayMonthsDrawModeVO rule = new PayMonthsDrawModeVO();
		rule.setPk_draw(draw.getPk_draw());
		rule.setCode("1000");
		rule.setDraw_mode("0001");
		rule.setFix_draw_num(Integer.valueOf(12));
		DrawTestSupport.DB.save(rule);
		return draw;
	}

	static PayMonthsVO load(PayBackVO draw) {
		// PayMonthsVO is loaded by the draw's pk, which reads back the stored draw with its
		// account and rules.
		return (PayMonthsVO) DrawTestSupport.DB.load(PayMonthsVO.class, draw.getPk_draw());
	}

	@Test
	public void eachChangedFieldIsLoggedInRedAndTheDrawTakesTheChangeWhenApproved() {
		PayBackVO draw = drawWithRule("1", 4);
		BasePayEditUI ui = (BasePayEditUI) ScreenTestSupport.open(BasePayEditUI.class);
		Info_manageVO info = PersoninfoAlterUITest.addInTask(ui, "BasePayEdit");
		PersoninfoAlterUITest.pick(ui, draw.getPk_person().getPk());
		assertEquals(draw.getAccount_code(), ui.getBillForm().getValue("account_code"));
		// Child table 1 lists the draw's current rules: the one rule from drawWithRule.
		assertEquals(1, ui.getBillForm().getChildBillTables()[1].getModel().getRowCount());
		PersoninfoAlterUITest.edit(ui, "account_code", "6222555500001111");
		PersoninfoAlterUITest.edit(ui, "city", "天津");
		// City is changed and then set back to its original value, so it nets no change: no row is
		// logged and its label stays black.
		PersoninfoAlterUITest.edit(ui, "city", draw.getCity());
		assertEquals(1, ui.getBillForm().getChildBillTables()[0].getModel().getRowCount());
		BasePayEdit_bVO change = (BasePayEdit_bVO) ui.getBillForm().getChildBillTables()[0].getModel().getRow(0);
		assertEquals("银行账号", change.getAlter_item());
		assertEquals(draw.getAccount_code(), change.getAlter_pre());
		assertEquals("6222555500001111", change.getAlter_sub());
		assertEquals(Color.red, ui.getBillForm().getFormComponentLabel("account_code").getForeground());
		assertEquals(Color.black, ui.getBillForm().getFormComponentLabel("city").getForeground());
		// Column 5 of the edited rules in child table 2 is set to 24, while child table 1 still
		// shows the stored 12.
		ui.getBillForm().getChildBillTables()[2].getTable().setValueAt(Integer.valueOf(24), 0, 5);
		assertEquals(Integer.valueOf(12), ((PayMonthsDrawModeVO) ui.getBillForm().getChildBillTables()[1].getModel().getRow(0)).getFix_draw_num());
		PersonUITest.click(ui, "Save", true);
		BasePayEditVO saved = (BasePayEditVO) ui.infoManage.getExportList(info.getPk_info_manage(), "BasePayEdit").get(0);
		assertEquals(1, saved.getBase_pay_edit_b().size());
		assertEquals(0, saved.getPayMonthsDrawModesetPre().size());
		// Saving only stores the bill; the draw keeps its old account until approval.
		assertEquals(draw.getAccount_code(), load(draw).getAccount_code());

		((BasePayEditImpl) ui.basePayEdit).approve(info.getPk_info_manage());
		PayMonthsVO changed = load(draw);
		assertEquals("6222555500001111", changed.getAccount_code());
		assertEquals(1, changed.getPayMonthsDrawModeset().size());
		assertEquals(Integer.valueOf(24), changed.getPayMonthsDrawModeset().iterator().next().getFix_draw_num());
	}

	/** The persons the person picker offers: " pk pk ... ". */
	static String offered(PersonRef persons) {
		// Spaces on both sides let a later contains(" pk ") match whole pks only, never a pk that
		// is a prefix or suffix of another.
		StringBuilder pks = new StringBuilder(" ");
		for (Object r : persons.getData())
			pks.append(((Vector) r).get(persons.getFieldIndex("pk_person"))).append(' ');
		return pks.toString();
	}

	static PersonRef persons(BasePayEditUI ui) {
		return (PersonRef) ((UIRefPane) ui.getBillForm().getFormComponent("pk_person")).getRefModel();
	}

	static String pick(final BasePayEditUI ui, final String pk_person) {
		// This returns the message text the run helper captures while the pick runs.
		return PersonUITest.run(true, new Runnable() {
			public void run() {
				PersoninfoAlterUITest.pick(ui, pk_person);
			}
		});
	}

	@Test
	public void checkRefusesADrawOfADiscardedTaskAndADeathDraw() {
		BasePayEditUI ui = (BasePayEditUI) ScreenTestSupport.open(BasePayEditUI.class);
		PersoninfoAlterUITest.addInTask(ui, "BasePayEdit");
		// The first draw's task has status 5; the second is a type 4 draw in a task of status 4.
		PayBackVO discarded = drawWithRule("1", 5), dead = DrawTestSupport.draw("0002", "0", "4", 4);
		// The type 4 draw's person is offered by the picker and refused only on pick, while the
		// status 5 person is never offered.
		assertTrue(offered(persons(ui)).contains(" " + dead.getPk_person().getPk() + " "));
		assertFalse(offered(persons(ui)).contains(" " + discarded.getPk_person().getPk() + " "));
		assertTrue(pick(ui, discarded.getPk_person().getPk()).contains("尚未完成，不能修改支付信息"));
		// A refused pick leaves the form empty: no person and no account name.
		assertNull(ui.getBillForm().getValue("pk_person"));
		assertTrue(pick(ui, dead.getPk_person().getPk()).contains("死亡领取的支付信息不能修改"));
		assertNull(ui.getBillForm().getValue("account_name"));
	}

	@Test
	public void importFiftySixLogsTheChangedFieldsOfTheLastDrawAndRefusesAnUnchangedOne() {
		BasePayEditUI ui = (BasePayEditUI) ScreenTestSupport.open(BasePayEditUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "BasePayEdit", 1, null);
		PayBackVO draw = drawWithRule("1", 4);
		String id = ((PersonVO) DrawTestSupport.DB.load(PersonVO.class, draw.getPk_person().getPk())).getIdentity_no();
		List rows = new ArrayList();
		// Index 8 holds the account code, here equal to the stored one, so the row changes
		// nothing.
		rows.add(new String[] { "身份证", id, "", "", "", "", "", "", draw.getAccount_code() });
		String[] found = ((BasePayEditImpl) ui.basePayEdit).checkImport("56", rows, PersoninfoAlterUITest.params(info));
		assertTrue(found[0], found[0].contains("第1行: 没有做任何的修改"));
		rows.set(0, new String[] { "身份证", id, "", "", "", "", "", "", "6222777700001111" });
		// An empty string from execImport means every row was imported without messages.
		assertEquals("", ((BasePayEditImpl) ui.basePayEdit).execImport("56", rows, PersoninfoAlterUITest.params(info)));
		BasePayEditVO bill = (BasePayEditVO) ui.infoManage.getExportList(info.getPk_info_manage(), "BasePayEdit").get(0);
		// The imported bill is tied to the person's draw and carries that draw's one rule.
		assertEquals(draw.getPk_draw(), bill.getPk_draw());
		BasePayEdit_bVO change = bill.getBase_pay_edit_b().iterator().next();
		assertEquals("银行账号", change.getAlter_item());
		assertEquals("6222777700001111", change.getAlter_sub());
		assertEquals(1, bill.getPayMonthsDrawModeset().size());
	}
}
