/*
 * Tests the vesting account screen. For each member and account it works out the balance on an
 * account date, a vesting rate and the vested amount, taking its inputs from the query fields. The
 * helpers fill the org, the date and the org-and-sub-orgs checkbox, press Query with default
 * answers and return the messages shown. A read-only field shows how many members were accounted.
 * Further tests page the result, export all pages to an Excel file and import a list of members,
 * whose results the service keeps until they are read.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.pagination.PageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

import jxl.Sheet;
import jxl.Workbook;

import nc.impl.eprk.PersonBelongAccountImpl;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Person_balanceVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.junit.Test;

public class PersonBelongAccountUITest {

	static PersonBelongAccountUI open() {
		return (PersonBelongAccountUI) ScreenTestSupport.open(PersonBelongAccountUI.class);
	}

	/**
	 * Query text fields are looked up with a vo. prefix before the field name.
	 */
	static void set(PersonBelongAccountUI ui, String field, String text) {
		((UITextField) ui.getQueryCardPanel().getFieldJComponent("vo." + field)).setText(text);
	}

	/** Runs the account of the org on the date (the other fields as set); the messages shown. */
	static List account(final PersonBelongAccountUI ui, String pk_org, String date, boolean isorg) {
		((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("vo.pk_org")).setPK(pk_org);
		((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("vo.date_define1")).setPK(date);
		((JCheckBox) ui.getQueryCardPanel().getFieldJComponent("vo.char_define1")).setSelected(isorg);
		// An empty Answers confirms every dialog, so the returned list holds each option pane
		// message in order.
		return run(answers(), new Runnable() {
			public void run() {
				ui.onButtonClicked("Query");
			}
		}).messages;
	}

	static String cell(PersonBelongAccountUI ui, int row, String field) {
		// getPorpAtIndex maps a field name to its column; cells are read as Strings, already
		// formatted.
		return (String) ui.getBillTable().getModel().getValueAt(row, ui.getBillTable().getPorpAtIndex(field));
	}

	static String count(PersonBelongAccountUI ui) {
		return ((UITextField) ui.getQueryCardPanel().getFieldJComponent("vo.num_define1")).getText();
	}

	@Test
	public void vestsTheBalanceOnTheDateByTheAccountsRule() {
		PersonBelongAccountUI ui = open();
		// The org defaults to the sign-in org 0001, and the count field cannot be typed into.
		assertEquals("0001", ((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("vo.pk_org")).getRefPK());
		assertFalse(((UITextField) ui.getQueryCardPanel().getFieldJComponent("vo.num_define1")).isEditable());

		set(ui, "plan_code", "E3P002");
		// Without a date the account stops with a message before anything is listed.
		assertEquals("请输入核算日期！", account(ui, "0003", null, false).get(0));
		assertTrue(account(ui, "0003", "2024-06-30", false).isEmpty());
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		assertEquals("2000", cell(ui, 0, "char_define2"));
		// For E3P002 on account 2000: a balance of 6000.00 times a rate of 0.5000 gives 3000.00,
		// and the last column shows 3000.00 too.
		assertEquals("6000.00|0.5000|3000.00|3000.00", cell(ui, 0, "num_define2") + "|" + cell(ui, 0, "num_define3") + "|"
				+ cell(ui, 0, "num_define4") + "|" + cell(ui, 0, "num_define5"));
		assertEquals("1", count(ui));

		// the balance of the latest date on or before the account date
		set(ui, "plan_code", "E3P001");
		account(ui, "0003", "2024-03-31", false);
		// For E3P001 on 2024-03-31 the balance is 8000.00 at rate 1.0000, so all of it vests.
		assertEquals("8000.00|1.0000|8000.00", cell(ui, 0, "num_define2") + "|" + cell(ui, 0, "num_define3") + "|" + cell(ui, 0, "num_define4"));

		// the group alone has no vesting rule; with its sub-orgs it has
		assertEquals("没有找到归属规则,不能计算!", account(ui, "0001", "2024-06-30", false).get(0));
		// An account that finds no rule leaves the count empty.
		assertEquals("", count(ui));
		account(ui, "0001", "2024-06-30", true);
		// With the sub-orgs included, the first row's balance is 9000.00.
		assertEquals("9000.00", cell(ui, 0, "num_define2"));

		// a member the rule cannot be worked out for
		PersonBalanceUITest.person("0003", "归属无龄", "E3T_NOAGE", null);
		set(ui, "plan_code", "");
		set(ui, "name", "归属无龄");
		List messages = account(ui, "0003", "2024-06-30", false);
		// A member without a retire age yields a message naming the member, the account, the rule
		// and the parameter. The same no-rule message as for the group follows it.
		assertEquals("人员[归属无龄]账户[2000]: 规则[按退休年龄归属]的参数[退休年龄]没有值，无法计算！\n", messages.get(0));
		assertEquals("没有找到归属规则,不能计算!", messages.get(1));
	}

	@Test
	public void pagesTheResultAndExportsEveryPage() throws Exception {
		for (int i = 1; i <= 3; i++) {
			PersonVO p = PersonBalanceUITest.person("0003", "归属分页" + i, "E3T_PAGE" + i, Integer.valueOf(55));
			Person_balanceVO balance = new Person_balanceVO();
			balance.setPk_org(p.getPk_org());
			balance.setPk_person(new PersonRefVO(p.getPk_person()));
			AccounttypeRefVO account = new AccounttypeRefVO();
			account.setPk("E3_ACC2000");
			balance.setPk_accounttype(account);
			// Balances of 100, 200 and 300 on account E3_ACC2000, all dated before the account
			// date.
			balance.setBalance(new java.math.BigDecimal(i * 100));
			balance.setBalance_date("2024-01-01");
			DB.save(balance);
		}
		final PersonBelongAccountUI ui = open();
		PageInfo page = ui.getMainPagenavigationBar().getPageInfo();
		// With two rows per page, the three members fill two pages, and the second holds one row.
		page.setM_iRowCountPerPage(2);
		set(ui, "name", "归属分页");
		account(ui, "0003", "2024-06-30", false);
		assertEquals(2, ui.getBillTable().getModel().getRowCount());
		assertEquals(2, page.getM_iTotalPage());
		assertEquals("3", count(ui));
		page.setM_iCurrentPage(2);
		// paginationQuery reloads the page set just before.
		ui.paginationQuery(null);
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		// The third member lands on page two.
		assertEquals("E3T_PAGE3", cell(ui, 0, "plan_code"));

		File file = new File(folder(), "归属");
		// The chooser gets a path without an extension; the export appends .xls.
		assertEquals("导出成功!", run(answers().file(file), new Runnable() {
			public void run() {
				ui.onButtonClicked("ExportAll");
			}
		}).messages.get(0));
		Sheet sheet = Workbook.getWorkbook(new File(file.getPath() + ".xls")).getSheet(0);
		// Four rows, a header and the three members, so every page is exported, not only the one
		// shown.
		assertEquals(4, sheet.getRows());
		assertEquals("归属金额", sheet.getCell(ui.getBillTable().getPorpAtIndex("num_define4"), 0).getContents());
		assertEquals("000102", sheet.getCell(0, 1).getContents());
		// The third member vests 150 of a 300 balance, half of it.
		assertEquals("150", sheet.getCell(ui.getBillTable().getPorpAtIndex("num_define4"), 3).getContents());
	}

	@Test
	public void importsTheListOfMembersToAccount() {
		PersonBelongAccountImpl service = (PersonBelongAccountImpl) open().personBelongAccount;
		List rows = new ArrayList();
		rows.add(new String[] { "E3P002", "钱三" });
		rows.add(new String[] { "E3T_NONE", "" });
		Map params = new HashMap();
		// Without account_date, a date error comes first, before the row errors; name mismatches
		// go to the second element.
		String[] checked = service.checkImport("20", rows, params);
		assertEquals("请先选择核算日期！\n第2行: 本机构及下级机构中没有个人计划编号为E3T_NONE的人员！\n", checked[0]);
		assertEquals("第1行: 姓名钱三与个人计划编号E3P002的人员钱二不一致！\n", checked[1]);

		rows.remove(1);
		params.put("account_date", "2024-06-30");
		// With the date set and the unknown row removed, the import passes, and its results are
		// kept in the service.
		assertEquals("", service.execImport("20", rows, params));
		List list = service.tempList();
		assertEquals(1, list.size());
		// E3P002 vests 3000 on 2024-06-30, the same as on the screen.
		assertEquals(0, new java.math.BigDecimal("3000").compareTo(((PersonVO) list.get(0)).getNum_define4()));
		assertEquals("", service.getErrMessage());
		// Once the list and the error message have been read, tempList returns null.
		assertNull(service.tempList());
	}
}
