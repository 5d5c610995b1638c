/*
 * Checks the department screen: its list shows departments of sub-orgs, its org reference offers
 * only approved sub-orgs, and a new department takes the org chosen in the reference dialog. An
 * unapproved sub-org is inserted first through a plain JDBC connection so that the picker has
 * something to leave out.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import gbu.bs.foundation.HibernateUtil;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.ref.RefDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

import javax.swing.JDialog;

import nc.vo.eprk.Corp_deptVO;

import org.junit.Test;

public class CorpDeptUITest {

	@Test
	public void deptsOfSubOrgsListedAndOrgPickerOffersApprovedSubOrgs() throws Exception {
		// The session factory is started before the raw connection, which goes to the database
		// named by the db.url property as user sa.
		HibernateUtil.getSessionFactory();
		Connection c = DriverManager.getConnection(System.getProperty("db.url"), "sa", "");
		// billstatus 0 under parent 0001: this org must not appear among the picker's rows.
		c.createStatement().execute("insert into sm_org (pk_org, org_code, org_name, parent_pk, billstatus) values ('0091', '000109', '未审核分公司', '0001', 0)");
		c.close();
		CorpDeptUI ui = (CorpDeptUI) ScreenTestSupport.open(CorpDeptUI.class);
		assertTrue(depts(ui).contains("人力资源部"));

		UIRefPane orgRef = (UIRefPane) ui.getBillForm().getFormComponent("pk_org");
		StringBuilder orgs = new StringBuilder();
		// Each reference row is a Vector whose column 1 holds the org name; the names are joined
		// by spaces for the contains checks.
		for (Object row : orgRef.getRefModel().getData())
			orgs.append(((Vector) row).get(1)).append(' ');
		assertTrue(orgs.toString().contains("示例集团上海分公司"));
		assertFalse(orgs.toString().contains("未审核分公司"));

		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("dept_code", "T01");
		ui.getBillForm().setValue("dept_name", "测试部");
		// Clicking the ... button of the org field opens the reference dialog; the answer selects
		// the row whose first column is 000102 and confirms with 确定.
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				RefDialog ref = (RefDialog) dialog;
				for (int i = 0; i < ref.getTable().getRowCount(); i++)
					if ("000102".equals(ref.getTable().getValueAt(i, 0)))
						ref.getTable().setRowSelectionInterval(i, i);
				ScreenTestSupport.click(dialog, "确定");
			}
		}, new Runnable() {
			public void run() {
				ScreenTestSupport.click(orgRef, "...");
			}
		});
		// The chosen org shows in the field text, is saved with the bill, and after Refresh the
		// new department is listed.
		assertEquals("示例集团上海分公司", orgRef.getUITextField().getText());
		ui.onButtonClicked("Save");
		assertEquals("示例集团上海分公司", ((Corp_deptVO) ui.getBillObject()).getPk_org().getName());
		ui.onButtonClicked("Refresh");
		assertTrue(depts(ui).contains("测试部"));
	}

	/**
	 * The names of all listed departments, each followed by a space.
	 */
	private static String depts(CorpDeptUI ui) {
		StringBuilder sb = new StringBuilder();
		for (Object o : ui.getBillTable().getModel().getRows())
			sb.append(((Corp_deptVO) o).getDept_name()).append(' ');
		return sb.toString();
	}
}
