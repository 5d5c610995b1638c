/*
 * Builds retirees with an approved instalment draw and checks the account-change screen and import
 * 45 against them. Picking a retiree fills the form from the draw. An edit adds a change row and
 * marks the field, the bank rule rejects a stray other-bank value, and only approval writes the
 * new account back to the draw. The import test checks row errors first, then imports the one good
 * row and reads the resulting bill.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gbu.itf.foundation.BaseBusiness;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import nc.impl.eprk.TransferAlterImpl;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Ram_drawVO;
import nc.vo.eprk.Transfer_AlterVO;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.junit.Test;

/** 账户信息变更: a retiree's account from his approved instalment draw, the change rows, the bank rule, approval, import 45. */
public class TransferAlterUITest {

	/** A retiree of '0002' with an approved instalment draw paid to account. */
	static PersonVO retiree(BaseBusiness service, String code, String id17, String account) {
		// substring(4) keeps what follows the first four characters, so code E2D01 gives the name
		// 丁1 and E2D02 gives 丁2.
		PersonVO p = PersoninfoAlterUITest.newPerson(service, code, "丁" + code.substring(4), id17, (short) 2);
		Ram_drawVO draw = new Ram_drawVO();
		draw.setPk_org(p.getPk_org());
		draw.setPk_person(new PersonRefVO(p.getPk_person()));
		draw.setDraw_type("2");
		draw.setDraw_mode("0");
		draw.setOnce_draw_sum(new BigDecimal("1000"));
		BankRefVO bank = new BankRefVO();
		bank.setPk("BANK0001");
		draw.setPk_bank(bank);
		draw.setAccount_name(p.getName());
		draw.setAccount_code(account);
		draw.setBillstatus(Short.valueOf((short) 5));
		service.save(draw);
		return p;
	}

	@Test
	public void thePickedRetireesDrawGivesTheAccountAndTheApprovedChangeIsTheDraws() {
		TransferAlterUI ui = (TransferAlterUI) ScreenTestSupport.open(TransferAlterUI.class);
		PersonVO p = retiree(ui.transferAlter, "E2D01", "11010119500101101", "6222000000002001");
		Info_manageVO info = PersoninfoAlterUITest.addInTask(ui, "TransferAlter");
		PersoninfoAlterUITest.pick(ui, p.getPk_person());
		assertEquals("6222000000002001", ui.getBillForm().getValue("account_code"));
		assertEquals("BANK0001", ui.getBillForm().getValue("pk_bank").toString());
		assertEquals(0, new BigDecimal("1000").compareTo((BigDecimal) ui.getBillForm().getValue("once_draw_sum")));
		// Saving before any field changes is refused with the no-changes message.
		assertTrue(PersonUITest.click(ui, "Save", true).contains("没有做任何的修改"));
		// Editing one field adds exactly one row to the change table and turns that field's label
		// red.
		PersoninfoAlterUITest.edit(ui, "account_code", "6222000000002002");
		assertEquals(1, ui.getBillForm().getChildBillTables()[0].getModel().getRowCount());
		assertEquals(Color.red, ui.getBillForm().getFormComponentLabel("account_code").getForeground());
		ui.getBillForm().setValue("other_account_bank", "某农信社");
		// While a listed bank is chosen, other_account_bank must stay empty, so Save fails until
		// it is cleared.
		assertTrue(PersonUITest.click(ui, "Save", true).contains("[开户银行]不为其他时，[其他开户银行]必须为空"));
		ui.getBillForm().setValue("other_account_bank", null);
		assertEquals("", PersonUITest.click(ui, "Save", true));
		// Saving leaves the draw unchanged: it keeps the old account until approve runs on the
		// info record.
		assertEquals("6222000000002001", ((TransferAlterImpl) ui.transferAlter).getRamdrawVO(p.getPk_person(), "0002").getAccount_code());
		((TransferAlterImpl) ui.transferAlter).approve(info.getPk_info_manage());
		assertEquals("6222000000002002", ((TransferAlterImpl) ui.transferAlter).getRamdrawVO(p.getPk_person(), "0002").getAccount_code());
	}

	@Test
	public void importFortyFiveChangesTheAccountOfRetireesWithADraw() {
		TransferAlterUI ui = (TransferAlterUI) ScreenTestSupport.open(TransferAlterUI.class);
		TransferAlterImpl service = (TransferAlterImpl) ui.transferAlter;
		PersonVO p = retiree(service, "E2D02", "11010119500202101", "6222000000002101");
		PersonVO working = PersoninfoAlterUITest.newPerson(service, "E2D03", "丁三", "11010119600303101");
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "TransferAlter", 1, null);
		List rows = new ArrayList();
		rows.add(new String[] { "身份证", p.getIdentity_no(), "中国建设银行", "", "朝阳支行", "", "6227000000002102" });
		rows.add(new String[] { "身份证", working.getIdentity_no(), "", "", "", "", "1" });
		rows.add(new String[] { "身份证", p.getIdentity_no(), "无此银行" });
		// checkImport reports per-row errors without importing: row 2's ID has no person in this
		// org or its lower orgs, and row 3 names an unknown bank and repeats a person.
		String[] found = service.checkImport("45", rows, PersoninfoAlterUITest.params(info));
		assertTrue(found[0], found[0].contains("第2行: 本机构及下级机构中没有证件类型为身份证、证件号码为" + working.getIdentity_no()));
		assertTrue(found[0], found[0].contains("第3行: [开户银行]无此银行不存在") && found[0].contains("第3行: 人员重复"));
		// Clearing subList(1, 3) drops rows 2 and 3, leaving only the valid row, which execImport
		// takes with an empty error string.
		rows.subList(1, 3).clear();
		assertEquals("", service.execImport("45", rows, PersoninfoAlterUITest.params(info)));
		Transfer_AlterVO bill = (Transfer_AlterVO) ui.infoManage.getExportList(info.getPk_info_manage(), "TransferAlter").get(0);
		// The bill gets BANK0002 from the row's bank name, the account name from the retiree (丁2
		// for E2D02), and three change rows.
		assertEquals("BANK0002", bill.getPk_bank().getPk());
		assertEquals("丁2", bill.getAccount_name());
		assertEquals(3, bill.getTransfer_alterSet().size());
	}
}
