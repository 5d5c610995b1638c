/*
 * Checks the pickers of business types, bill types, workflow steps, rule sets, account types and
 * plans after one desktop login. Each test reads a column through RefModelTest.column, whose
 * blank-padded string makes " Person " match only that whole pk. It then sets a pk and checks the
 * fields the value object fills. Where parts added with addWherePart narrow the rule-set and
 * account lists. Some assertions carry the column string as their message, so a failure shows what
 * was listed.
 */
package nc.ui.eprk.ref;

import static nc.ui.eprk.ref.RefModelTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.eprk.refvo.BilltypeRefVO;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.Rule_setRefVO;
import nc.vo.eprk.refvo.Workflow_executeRefVO;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pickers of plans and rules (business and bill types, workflow steps, rule sets, account types): the rows they list and the value they fill in. */
public class PlanAndRuleRefTest {

	@BeforeClass
	public static void login() {
		DeskTop.login();
	}

	@Test
	public void businessTypePickersListTheGroupsTypesAsEachSays() {
		String group = column(new BusinesstypeRef(), "pk_businesstype");
		// The plain picker lists Person but none of PlanInfo, Corporation and ContrSum; each
		// picker below lists a different subset of the same types.
		assertTrue(group.contains(" Person ") && !group.contains(" PlanInfo ") && !group.contains(" Corporation ") && !group.contains(" ContrSum "));
		String sup = column(new BusinesstypeSupRef(), "pk_businesstype");
		assertTrue(sup.contains(" Person ") && sup.contains(" ContrSum ") && !sup.contains(" PlanInfo "));
		BusinesstypeInfoRef info = new BusinesstypeInfoRef();
		String infoNames = column(info, "business_name");
		// These are names, not pks: 人员信息 is listed while 新增人员, the name of the Person type as
		// checked at the end of this test, is not.
		assertTrue(infoNames.contains(" 人员信息 ") && !infoNames.contains(" 新增人员 ") && infoNames.contains(" 机构信息 ") && !infoNames.contains(" 计划信息 "));
		assertTrue(column(new CustomBusinesstypeRef(), "pk_businesstype").contains(" PlanInfo "));
		String query = column(new QueryBusinesstypeRef(), "pk_businesstype");
		assertTrue(query.contains(" ContrSum ") && !query.contains(" Corporation "));
		BatchConfirmBusinesstypeRef batch = new BatchConfirmBusinesstypeRef();
		String batchNames = column(batch, "business_name");
		assertTrue(batchNames.contains(" 续期领取 ") && batchNames.contains(" 续期缴费 ") && !batchNames.contains(" 机构信息 ") && !batchNames.contains(" 计划信息 "));
		BusinesstypeRef ref = new BusinesstypeRef();
		ref.setPkValue("Person");
		BusinesstypeRefVO vo = (BusinesstypeRefVO) ref.getVO();
		assertEquals("新增人员", vo.getName());
		assertEquals("nc.vo.eprk.PersonVO", vo.getVo_name());
		assertEquals("pk_person", vo.getKey_field());
	}

	@Test
	public void billTypeAndWorkflowStepPickers() {
		BilltypeRef bill = new BilltypeRef();
		bill.setPkValue("C_BT01");
		BilltypeRefVO billVO = (BilltypeRefVO) bill.getVO();
		assertEquals("人员信息", billVO.getCode());
		assertEquals("eprk_person", billVO.getName());
		Workflow_executeRef steps = new Workflow_executeRef();
		assertTrue(column(steps, "org_name").contains(" 示例集团北京分公司海淀营业部 "));
		steps.setPkValue("C_WS03");
		Workflow_executeRefVO step = (Workflow_executeRefVO) steps.getVO();
		// The step's code holds the step name and its name holds the org name, so getName gives
		// 示例集团, the name of org 0001 checked below.
		assertEquals("汇总", step.getCode());
		assertEquals("示例集团", step.getName());
		assertEquals("Sum", step.getPk_trade_operate().getCode());
		assertEquals("C_TO03", step.getPk_trade_operate().getPk());
		assertEquals("Person", step.getPk_businesstype());
		assertEquals("0001", step.getPk_org().getPk());
	}

	@Test
	public void ruleSetAndAccountTypePickersFillTheirCodedValues() {
		Rule_setRef rules = new Rule_setRef();
		rules.addWherePart("rule_kind = 1 and rule_type = 1");
		// the vesting rules (other screens' too), not the contribution rule CR01 or the parameter CP01
		String vesting = column(rules, "rule_no");
		assertTrue(vesting, vesting.contains(" CV01 ") && !vesting.contains(" CR01 ") && !vesting.contains(" CP01 "));
		rules.setPkValue("C_RS03");
		Rule_setRefVO rule = (Rule_setRefVO) rules.getVO();
		// Rule set C_RS03 belongs to org 0002 and has type 1.
		assertEquals(Short.valueOf((short) 1), rule.getRule_type());
		assertEquals(Short.valueOf((short) 1), rule.getRule_level());
		assertEquals("0002", rule.getPk_org().getPk());
		AccounttypeRef accounts = new AccounttypeRef();
		accounts.addWherePart("pk_org = '0002'");
		// by code (other screens' accounts of 0002 among them)
		String codes = column(accounts, "code");
		// The indexOf chain checks order as well as presence: 1001 first, then 2001, then 2002. A
		// missing code gives -1 and breaks one of the comparisons.
		assertTrue(codes, codes.indexOf(" 1001 ") >= 0 && codes.indexOf(" 1001 ") < codes.indexOf(" 2001 ") && codes.indexOf(" 2001 ") < codes.indexOf(" 2002 "));
		accounts.setPkValue("C_AT03");
		AccounttypeRefVO account = (AccounttypeRefVO) accounts.getVO();
		assertEquals(Short.valueOf((short) 1), account.getEquity_subject());
		assertEquals(Short.valueOf((short) 0), account.getVest_type());
		// Tax type comes back as a String, while equity subject and vest type are Short.
		assertEquals("1", account.getTax_type());
		assertEquals("PLAN0001", account.getPk_plan().getPk());
		assertEquals("示例集团北京分公司", account.getPk_org().getName());
		PlanQueryRef plans = new PlanQueryRef();
		assertTrue(column(plans, "code").contains(" P0001 "));
		// A null code would print as " null " in the joined string, so this checks that every
		// listed plan has a code.
		assertFalse(column(plans, "code").contains(" null "));
		// A picker with no pk set fills no value object.
		assertNull(new KeepPlanRef().getVO());
	}
}
