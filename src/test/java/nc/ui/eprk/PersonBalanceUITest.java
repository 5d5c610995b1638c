/*
 * Tests the personal balance screen and its import. Querying a member already in the store lists
 * three balances. The import checks rows against the members and accounts of the org and its
 * sub-orgs. It splits problems into errors, which block the whole batch, and name mismatches,
 * which do not. It then stores balances keyed by member, account and date. The person helper is
 * also used by the vesting tests.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.DB;
import static org.junit.Assert.assertEquals;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.impl.eprk.PersonBalanceImpl;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Person_balanceVO;

import org.junit.Test;

public class PersonBalanceUITest {

	/** A new approved member of the org. */
	static PersonVO person(String pk_org, String name, String plan_code, Integer retire_age) {
		PersonVO p = new PersonVO();
		OrgRefVO org = new OrgRefVO();
		org.setPk(pk_org);
		p.setPk_org(org);
		p.setName(name);
		p.setPlan_code(plan_code);
		p.setRetire_age(retire_age);
		p.setBillstatus(Short.valueOf((short) 5));
		p.setPerson_status(Short.valueOf((short) 0));
		return (PersonVO) DB.save(p);
	}

	/**
	 * Filters by member pk through the reference pane and returns the row count of the refreshed
	 * list.
	 */
	static int query(PersonBalanceUI ui, String pk_person) {
		((UIRefPane) ui.getQueryCardPanel().getFieldJComponent("vo.pk_person")).setPK(pk_person);
		ui.onButtonClicked("Query");
		return ui.getBillTable().getModel().getRowCount();
	}

	@Test
	public void listsBalancesAndImportsTheAccountManagersFile() {
		PersonBalanceUI ui = (PersonBalanceUI) ScreenTestSupport.open(PersonBalanceUI.class);
		assertEquals(3, query(ui, "E3_PSN01"));
		assertEquals("赵一", ui.getBillTable().getModel().getValueAt(0, 1));

		PersonVO p = person("0003", "余额测试", "E3T_BAL1", Integer.valueOf(60));
		PersonBalanceImpl service = (PersonBalanceImpl) ui.personBalance;
		List rows = new ArrayList();
		rows.add(new String[] { "E3T_BAL1", "余额测", "2000", "1200.50", "2024-07-31" });
		rows.add(new String[] { "E3T_NONE", "", "2000", "1", "2024-07-31" });
		rows.add(new String[] { "E3T_BAL1", "", "3999", "1", "2024-07-31" });
		rows.add(new String[] { "E3T_BAL1", "", "1000", "一千", "2024-07-31" });
		rows.add(new String[] { "E3T_BAL1", "", "1000", "1", "2024-02-30" });
		rows.add(new String[] { "E3T_BAL1", "", "2000", "9", "2024-07-31" });
		// The first element holds the blocking errors and the second the name mismatches. Row
		// numbers start at one. A row repeating the member, account and date of an earlier row is
		// refused.
		String[] checked = service.checkImport("24", rows, new HashMap());
		assertEquals("第2行: 本机构及下级机构中没有个人计划编号为E3T_NONE的人员！\n第3行: 人员所在机构没有编码为3999的账户！\n"
				+ "第4行: [余额]不是数值！\n第5行: [余额日期]应为yyyy-MM-dd格式的日期！\n第6行: 与第1行是同一人员、账户和日期的余额！\n", checked[0]);
		assertEquals("第1行: 姓名余额测与个人计划编号E3T_BAL1的人员余额测试不一致！\n", checked[1]);
		// Any error makes execImport refuse the batch and return the same text, so nothing is
		// stored for the new member.
		assertEquals(checked[0], service.execImport("24", rows, new HashMap()));
		assertEquals(0, query(ui, p.getPk_person()));

		// Only the first row is kept; its name mismatch alone does not block the import.
		rows.subList(1, rows.size()).clear();
		assertEquals("", service.execImport("24", rows, new HashMap()));
		((String[]) rows.get(0))[3] = "1300";
		rows.add(new String[] { "E3T_BAL1", "余额测试", "1000", "88", "2024-07-31" });
		assertEquals("", service.execImport("24", rows, new HashMap()));
		assertEquals(2, query(ui, p.getPk_person()));
		// The row order is not assumed; the row of account 2000 is picked by its code.
		Person_balanceVO company = (Person_balanceVO) ui.getBillTable().getModel().getRows().get(
				"2000".equals(((Person_balanceVO) ui.getBillTable().getModel().getRows().get(0)).getPk_accounttype().getCode()) ? 0 : 1);
		assertEquals(0, new BigDecimal("1300").compareTo(company.getBalance()));
		assertEquals("0003", company.getPk_org().getPk());
	}
}
