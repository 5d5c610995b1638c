/*
 * Tests the account-type screen and its AccounttypeImpl service. The first test adds an account
 * for org 000101 and checks the code derived from the type, the refusal of an unchanged save,
 * confirmation, the fall back to NORMAL after a confirmed row is edited, and delete. The two
 * import tests call checkImport and execImport directly with rows of org code, account code, name,
 * type and an optional fifth value. They then read the written accounts back by name and delete
 * them.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.beans.UIRefPane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.enumtype.AffirmStatus;
import nc.vo.eprk.enumtype.Billstatus;

import org.junit.Test;

public class AccounttypeUITest {

	/**
	 * Selects the row whose key matches; if none matches, the selection is left as it was.
	 */
	private static void select(AccounttypeUI ui, String pk) {
		List rows = ui.getBillTable().getModel().getRows();
		for (int i = 0; i < rows.size(); i++)
			if (pk.equals(((AccounttypeVO) rows.get(i)).getPk_accounttype()))
				ui.getBillTable().getTable().setRowSelectionInterval(i, i);
	}

	@Test
	public void codeFollowsOrgAndTypeUnchangedSaveRefusedAffirmAndChangeAndDelete() {
		AccounttypeUI ui = (AccounttypeUI) ScreenTestSupport.open(AccounttypeUI.class);
		ui.onButtonClicked("Refresh");
		ui.onButtonClicked("Add");
		FormAnswers.press((AbstractButton) ((UIRefPane) ui.getBillForm().getFormComponent("pk_org")).getComponent(1), new FormAnswers().pick("000101"));
		JTextField type = (JTextField) ui.getBillForm().getFormComponent("account_type");
		// Typing type 2 and firing the field's action makes the screen fill the code, here 2003
		// for org 000101.
		type.setText("2");
		type.postActionEvent();
		assertEquals("2003", ui.getBillForm().getValue("code"));
		ui.getBillForm().setValue("name", "测试企业账户");
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		AccounttypeVO saved = (AccounttypeVO) ui.getBillObject();
		assertEquals(Billstatus.NORMAL.getShort(), saved.getBillstatus());
		ui.onButtonClicked("Edit");
		// Saving with nothing changed is refused with a message instead of being written.
		assertEquals("[没有修改,不需要保存!]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		ui.onButtonClicked("Cancel");
		ui.onButtonClicked("Return");
		// confirmed by the account manager; a confirmed row is not confirmed again
		select(ui, saved.getPk_accounttype());
		// A new NORMAL row can be confirmed; once confirmed, its status is AFFIRM and isAffirmable
		// turns false.
		assertTrue(ui.isAffirmable());
		FormAnswers.click(ui, "Affirm", new FormAnswers());
		select(ui, saved.getPk_accounttype());
		assertEquals(AffirmStatus.AFFIRM.getShort(), ((AccounttypeVO) ui.getBillObject()).getBillstatus());
		assertFalse(ui.isAffirmable());
		// a change of a confirmed account is reminded of and waits for the account manager again
		ui.onButtonClicked("Edit");
		ui.getBillForm().setValue("memo", "改名");
		// Editing a confirmed account saves with a reminder and drops its status back to NORMAL.
		assertTrue(FormAnswers.click(ui, "Save", new FormAnswers()).all().contains("请联系账户管理人"));
		assertEquals(Billstatus.NORMAL.getShort(), ((AccounttypeVO) ui.getBillObject()).getBillstatus());
		ui.onButtonClicked("Return");
		select(ui, saved.getPk_accounttype());
		FormAnswers.click(ui, "Delete", new FormAnswers());
		assertEquals(null, ui.accounttype.load(AccounttypeVO.class, saved.getPk_accounttype()));
	}

	@Test
	public void importChecksEveryRowThenWritesTheAccountsWithTheirCodes() {
		AccounttypeUI ui = (AccounttypeUI) ScreenTestSupport.open(AccounttypeUI.class);
		nc.impl.eprk.AccounttypeImpl service = (nc.impl.eprk.AccounttypeImpl) ui.accounttype;
		List rows = new ArrayList();
		rows.add(new String[] { "000101", "3009", "导入单位账户", "3", "导入" });
		rows.add(new String[] { "999999", "2001", "", "x" });
		rows.add(new String[] { "000101", "3009", "导入单位账户", "3" });
		rows.add(new String[] { "000101", "4001", "导入个人账户", "3" });
		// All errors come back in checked[0]: rows are numbered from 1 by list position, one row's
		// errors are joined by ';', and each row ends with a newline. The third row clashes with
		// the first row of the same batch.
		String[] checked = service.checkImport("22", rows, new HashMap());
		assertEquals("第2行:[机构编码]999999不是本机构或下级机构;[账户类型]应为1-9;[账户名称]不能为空;\n"
				+ "第3行:[账户编码]3009在该机构已存在;\n第4行:[账户编码]4001应为账户类型加三位数字;\n", checked[0]);
		// With errors present, execImport returns the same text; the clean check further down
		// shows that even the valid first row was not written.
		assertEquals(checked[0], service.execImport("22", rows, new HashMap()));
		// Removing from the end keeps the indexes valid: the second, third and fourth rows go, and
		// an uncoded type-4 row for 000102 is added.
		rows.remove(3);
		rows.remove(2);
		rows.remove(1);
		rows.add(new String[] { "000102", "", "导入个人账户", "4" });
		// The blank account code is filled by the service, giving 4002 below.
		assertEquals("", service.checkImport("22", rows, new HashMap())[0]);
		assertEquals("", service.execImport("22", rows, new HashMap()));
		List imported = ui.accounttype.query("from AccounttypeVO vo where vo.name like '导入%' order by vo.code");
		assertEquals(2, imported.size());
		AccounttypeVO first = (AccounttypeVO) imported.get(0);
		assertEquals("3009", first.getCode());
		// The account given org code 000101 is stored with org key 0002 and plan PLAN0001.
		assertEquals("0002", first.getPk_org().getPk());
		assertEquals("PLAN0001", first.getPk_plan().getPk());
		assertEquals("4002", ((AccounttypeVO) imported.get(1)).getCode());
		// Checking the same rows again reports them as existing.
		assertTrue(service.checkImport("22", rows, new HashMap())[0].contains("已存在"));
		// Deleting the imported accounts keeps the 导入 name query limited to one run's rows.
		service.deleteList(imported.toArray());
	}

	@Test
	public void anUncodedRowIsNotNumberedWithTheCodeALaterRowGives() {
		AccounttypeUI ui = (AccounttypeUI) ScreenTestSupport.open(AccounttypeUI.class);
		nc.impl.eprk.AccounttypeImpl service = (nc.impl.eprk.AccounttypeImpl) ui.accounttype;
		List rows = new ArrayList();
		// The uncoded row comes first, yet it gets 5002 while the coded row keeps 5001: codes
		// given in the batch are taken before blank ones are numbered.
		rows.add(new String[] { "000102", "", "续号账户", "5" });
		rows.add(new String[] { "000102", "5001", "续号账户", "5" });
		assertEquals("", service.execImport("22", rows, new HashMap()));
		List imported = ui.accounttype.query("from AccounttypeVO vo where vo.name = '续号账户' order by vo.code");
		assertEquals("5001", ((AccounttypeVO) imported.get(0)).getCode());
		assertEquals("5002", ((AccounttypeVO) imported.get(1)).getCode());
		service.deleteList(imported.toArray());
	}
}
