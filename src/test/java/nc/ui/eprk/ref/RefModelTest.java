/*
 * Checks the bank, level, identity-type, investment-combination, plan, industry and org pickers
 * after one desktop login. It also holds column, the helper the other picker tests import. Some
 * tests change the shared ClientENV (admin flag, login org) and restore it in a finally block, so
 * later tests again see the login state. One test saves an investment combination first, so the
 * picker has a known row to find.
 */
package nc.ui.eprk.ref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import gbu.ui.bd.ref.ExTreeNode;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.sm.desktop.DeskTop;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.InvestCombRefVO;
import nc.vo.eprk.refvo.LevelRefVO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pickers of banks, levels, identity types, investment combinations, plans, industries and orgs: the rows they list and the value they fill in. */
public class RefModelTest {

	@BeforeClass
	public static void login() {
		DeskTop.login();
	}

	/** The values of a column, one a blank-separated word. */
	static String column(BaseRefModel model, String field) {
		// The leading blank and the blank after every value make each value a blank-bounded word,
		// so contains(" 0 ") matches the value 0 but not 10 or 0001. A null cell appears as the
		// word null.
		StringBuilder sb = new StringBuilder(" ");
		for (Object row : model.getData())
			sb.append(((Vector) row).get(model.getFieldIndex(field))).append(' ');
		return sb.toString();
	}

	@Test
	public void bankRefListsBanksAndFillsCodeAndName() {
		BankRef ref = new BankRef();
		assertTrue(column(ref, "bank_name").contains(" 中国工商银行 "));
		ref.setPkValue("BANK0002");
		BankRefVO vo = (BankRefVO) ref.getVO();
		assertEquals("105", vo.getCode());
		assertEquals("中国建设银行", vo.getName());
	}

	@Test
	public void levelRefFillsOrgOfTheLevel() {
		LevelRef ref = new LevelRef();
		ref.setPkValue("LEVEL0002");
		LevelRefVO vo = (LevelRefVO) ref.getVO();
		assertEquals("中层管理人员", vo.getName());
		assertEquals("2", vo.getLevel_weight());
		assertEquals("示例集团", vo.getPk_org().getName());
	}

	@Test
	public void identityTypeRefsShowGroupAndSharedTypesOtherLeavesOutCodeZero() {
		assertTrue(column(new Identity_typeRef(), "identity_code").contains(" 0 "));
		assertFalse(column(new Identity_type_OtherRef(), "identity_code").contains(" 0 "));
		// Non-admin holds only for this block; without the reset in finally, later tests would run
		// as a non-admin.
		ClientENV.getInstance().setAdmin(false);
		try {
			assertTrue(column(new Identity_typeRef(), "identity_code").contains(" 1 "));
			String other = column(new Identity_type_OtherRef(), "identity_code");
			assertTrue(other.contains(" 1 "));
			assertFalse(other.contains(" 0 "));
		} finally {
			ClientENV.getInstance().setAdmin(true);
		}
	}

	@Test
	public void investCombRefCarriesOrgAndPlan() {
		nc.vo.eprk.Invest_combVO comb = new nc.vo.eprk.Invest_combVO();
		comb.setFund_code("R01");
		comb.setFund_name("参照组合");
		comb.setPk_org(new gbu.vo.eprk.refvo.OrgRefVO("0001"));
		// The plan comes from InvestCombImpl's group plan, which the last check expects to be
		// PLAN0001.
		comb.setPk_plan(new nc.impl.eprk.InvestCombImpl().getGroupPlanRef());
		// The saved combination that save returns supplies the pk the picker is set to below.
		comb = (nc.vo.eprk.Invest_combVO) new nc.impl.eprk.InvestCombImpl().save(comb);
		InvestCombRef ref = new InvestCombRef();
		ref.setPkValue(comb.getPk_invest_comb());
		InvestCombRefVO vo = (InvestCombRefVO) ref.getVO();
		assertEquals("R01", vo.getCode());
		assertEquals("0001", vo.getPk_org().getPk());
		assertEquals("PLAN0001", vo.getPk_plan().getPk());
	}

	@Test
	public void addedWherePartReplacesTheOneBeforeAndJoinsTheRefsOwn() {
		PlanRef ref = new PlanRef();
		// Org 9999 yields no rows, so this where part alone empties the list.
		ref.addWherePart("pk_org = '9999'");
		assertEquals(0, ref.getData().size());
		// P0001 coming back shows that the second call dropped pk_org = '9999'. Both clauses
		// joined with and would still give no rows.
		ref.addWherePart("pk_org = '0001'", true);
		assertTrue(column(ref, "code").contains(" P0001 "));
	}

	@Test
	public void industryRefBuildsTreeByParent() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) new IndustryRef().getTreeModel().getRoot();
		ExTreeNode all = (ExTreeNode) root.getChildAt(0);
		// A tree node prints as its code and name joined by a blank, here 0 and 全部行业.
		assertEquals("0 全部行业", all.toString());
		assertTrue(all.getChildCount() >= 2);
	}

	@Test
	public void orgRefsListApprovedOrgsUnderTheLoginOrg() {
		assertTrue(column(new OrgRef(), "org_code").contains(" 00010101 "));
		assertTrue(column(new OrgQueryRef(), "org_code").contains(" 000102 "));
		String sub = column(new QueryOrgRef(), "org_code");
		// startsWith checks the order: the login org's code 0001 first, then 000101, 00010101 and
		// 000102 in that order.
		assertTrue(sub.startsWith(" 0001 000101 00010101 000102"));
		ClientENV.getInstance().setPk_org("0002");
		try {
			// With login org 0002 the list holds exactly 000101 and 00010101; the finally block
			// puts login org 0001 back for the other tests.
			assertEquals(" 000101 00010101 ", column(new QueryOrgRef(), "org_code"));
			assertFalse(column(new OrgQueryRef(), "org_code").contains(" 000102 "));
		} finally {
			ClientENV.getInstance().setPk_org("0001");
		}
	}

	@Test
	public void orgTreeRefHangsLoginOrgUnderRoot() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) new OrgTreeRef().getTreeModel().getRoot();
		// The root has one child, the login org, and the orgs below it hang under that node.
		assertEquals(1, root.getChildCount());
		ExTreeNode group = (ExTreeNode) root.getChildAt(0);
		assertEquals("0001 示例集团", group.toString());
		assertTrue(group.getChildCount() >= 2);
	}
}
