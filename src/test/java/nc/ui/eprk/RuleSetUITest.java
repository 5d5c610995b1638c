/*
 * Exercises the rule-set screen in three cases: editing an existing rule's formula and name,
 * adding a summed parameter whose level and sum scope follow the chosen org, and refusing Edit on
 * a vesting rule that a vested-share record uses. Rows are set up through the screen's own ruleSet
 * service and deleted in finally blocks, so later runs start from the same data. The helpers
 * select a list row by primary key and pick combo entries by enum code, as a user would.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.ref.FormulaRefPane;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;

import nc.vo.eprk.Account_ruleVO;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.enumtype.Param_sum_scope;
import nc.vo.eprk.enumtype.Rule_kind;
import nc.vo.eprk.enumtype.Rule_level;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PlanRefVO;
import nc.vo.eprk.refvo.Rule_setRefVO;

import org.junit.Test;

public class RuleSetUITest {

	/**
	 * setRowSelectionInterval replaces the selection, so the last matching row ends up selected;
	 * when no key matches, the selection is left as it was.
	 */
	private static void select(RuleSetUI ui, String pk) {
		List rows = ui.getBillTable().getModel().getRows();
		for (int i = 0; i < rows.size(); i++)
			if (pk.equals(((Rule_setVO) rows.get(i)).getPk_rule_set()))
				ui.getBillTable().getTable().setRowSelectionInterval(i, i);
	}

	/** Chooses the enum value of this code in the field's combo box, as a user does. */
	private static void choose(RuleSetUI ui, String field, Short code) {
		// Items that are not LabeledEnum are skipped, and with no matching code the box keeps its
		// current selection.
		JComboBox box = (JComboBox) ui.getBillForm().getFormComponent(field);
		for (int i = 0; i < box.getItemCount(); i++)
			if (box.getItemAt(i) instanceof org.springframework.core.enums.LabeledEnum
					&& code.equals(((org.springframework.core.enums.LabeledEnum) box.getItemAt(i)).getCode()))
				box.setSelectedIndex(i);
	}

	@Test
	public void aRuleUsesTheEarlierParametersAndKeepsTheNamesItUses() {
		final RuleSetUI ui = (RuleSetUI) ScreenTestSupport.open(RuleSetUI.class);
		ui.onButtonClicked("Refresh");
		select(ui, "C_RS02");
		ui.onButtonClicked("Edit");
		// Entering Edit has already filled the formula pane's name-to-key map; the two checks read
		// entries the new expression then uses.
		FormulaRefPane pane = (FormulaRefPane) ui.getBillForm().getFormComponent("rule_expression");
		assertEquals("CP01", pane.getPropertie().get("缴费基数"));
		assertEquals("p_last_wage_sum", pane.getPropertie().get("个人年工资总额"));
		pane.setText("缴费基数*0.1+个人年工资总额*0.01");
		ui.getBillForm().setValue("rule_name", "单位缴费规则2");
		// The name containing a digit breaks the letters-and-Chinese-only rule, so this first Save
		// is refused; the second, with the corrected name, shows no message.
		assertEquals("[[规则名称]只能由英文和汉字组成]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		ui.getBillForm().setValue("rule_name", "单位缴费新规则");
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		Rule_setVO saved = (Rule_setVO) ui.ruleSet.load(Rule_setVO.class, "C_RS02");
		// Reloaded by its key, the rule lists both names the new expression uses, each with its
		// key.
		assertEquals("个人年工资总额=p_last_wage_sum,缴费基数=CP01", saved.getRule_key_values());
		// Detail shows the expression
		final String[] shown = new String[1];
		// The answer runs on the event thread, so it copies the editor's text into the one-element
		// array before FormAnswers closes the dialog; the assertion afterwards reads that copy.
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				shown[0] = ((JEditorPane) FormAnswers.find(dialog, JEditorPane.class)).getText();
				new FormAnswers().answer(dialog);
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Detail");
			}
		});
		assertEquals("缴费基数*0.1+个人年工资总额*0.01", shown[0]);
	}

	@Test
	public void aNewParameterFollowsItsKindSumAndOrg() {
		RuleSetUI ui = (RuleSetUI) ScreenTestSupport.open(RuleSetUI.class);
		ui.onButtonClicked("Refresh");
		ui.onButtonClicked("Add");
		// Choosing the parameter kind enables if_sum and disables rule_type, as the two asserts
		// check.
		choose(ui, "rule_kind", Rule_kind.PARAMETER.getShort());
		assertTrue(ui.getBillForm().getFormModel().getFieldMetadata("if_sum").isEnabled());
		assertFalse(ui.getBillForm().getFormModel().getFieldMetadata("rule_type").isEnabled());
		choose(ui, "if_sum", nc.vo.eprk.enumtype.If_sum.YES.getShort());
		// Presses the button that is the org reference pane's second child component, then picks
		// 000101 in the dialog it opens.
		FormAnswers.press((AbstractButton) ((UIRefPane) ui.getBillForm().getFormComponent("pk_org")).getComponent(1), new FormAnswers().pick("000101"));
		// a sum parameter of an org is summed over that org only; its level follows the org
		assertEquals(Rule_level.ORG_LEVEL.getShort(), ui.getBillForm().getValue("rule_level"));
		assertEquals(Param_sum_scope.ORG.getShort(), ui.getBillForm().getValue("param_sum_scope"));
		assertFalse(ui.getBillForm().getFormModel().getFieldMetadata("param_sum_scope").isEnabled());
		ui.getBillForm().setValue("rule_no", "ZP01");
		ui.getBillForm().setValue("rule_name", "机构工资总额");
		// Parse order 2 is why the lookup at order 3 below counts this parameter and the lookup at
		// order 2 does not.
		ui.getBillForm().setValue("parse_order", Integer.valueOf(2));
		((FormulaRefPane) ui.getBillForm().getFormComponent("rule_expression")).setText("个人年工资总额");
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		Rule_setVO saved = (Rule_setVO) ui.getBillObject();
		try {
			// the org's parameters before parse order 3: the group's and this one; before 2: the group's
			assertEquals(2, ui.ruleSet.getPreParameters("0002", Integer.valueOf(3), Rule_level.ORG_LEVEL.getShort()).length);
			assertEquals(1, ui.ruleSet.getPreParameters("0002", Integer.valueOf(2), Rule_level.ORG_LEVEL.getShort()).length);
			assertEquals(0, ui.ruleSet.getPreParameters("0001", Integer.valueOf(1), Rule_level.GROUP_LEVEL.getShort()).length);
		} finally {
			// Deleting here, even after a failed assertion, keeps this parameter out of the counts
			// other runs see.
			ui.ruleSet.delete(saved);
		}
	}

	/** A vesting rule of 0003 on its account 3001, as the account rule screen links them: no other test vests there. */
	private static Account_ruleVO vestingRuleOn3001(RuleSetUI ui) {
		Rule_setVO rule = new Rule_setVO();
		rule.setRule_no("ZV01");
		rule.setRule_name("测试归属规则");
		rule.setPk_plan((PlanRefVO) ui.ruleSet.load(PlanRefVO.class, "PLAN0001"));
		rule.setPk_org((OrgRefVO) ui.ruleSet.load(OrgRefVO.class, "0003"));
		rule.setRule_kind(Rule_kind.RULE.getShort());
		rule.setRule_type(Rule_type.VEST.getShort());
		rule.setRule_level(Rule_level.ORG_LEVEL.getShort());
		rule.setRule_expression("1");
		rule.setBillstatus(Short.valueOf((short) 0));
		rule.setDatastatus(Short.valueOf((short) 0));
		// save returns the stored rule, whose generated pk_rule_set the link then references
		// through a reference VO loaded by that key.
		rule = (Rule_setVO) ui.ruleSet.save(rule);
		Account_ruleVO link = new Account_ruleVO();
		link.setPk_plan(rule.getPk_plan());
		link.setPk_org(rule.getPk_org());
		link.setPk_account_type((AccounttypeRefVO) ui.ruleSet.load(AccounttypeRefVO.class, "C_AT06"));
		link.setRule_type(Rule_type.VEST.getShort());
		link.setPk_rule_set((Rule_setRefVO) ui.ruleSet.load(Rule_setRefVO.class, rule.getPk_rule_set()));
		return (Account_ruleVO) ui.ruleSet.save(link);
	}

	@Test
	public void aVestingRuleUsedForVestedSharesIsNotEdited() {
		RuleSetUI ui = (RuleSetUI) ScreenTestSupport.open(RuleSetUI.class);
		Account_ruleVO link = vestingRuleOn3001(ui);
		Belong_proportionVO used = new Belong_proportionVO();
		used.setPk_accounttype(link.getPk_account_type());
		used = (Belong_proportionVO) ui.ruleSet.save(used);
		try {
			ui.onButtonClicked("Refresh");
			select(ui, link.getPk_rule_set().getPk());
			assertEquals("[该归属规则已被使用，不能修改！]", FormAnswers.click(ui, "Edit", new FormAnswers()).all());
			assertFalse(ui.getBillForm().isEditable());
			ui.ruleSet.delete(used);
			// Clearing the variable tells the finally block this record is already gone, so it is
			// not deleted twice.
			used = null;
			ui.onButtonClicked("Edit");
			assertTrue(ui.getBillForm().isEditable());
			ui.onButtonClicked("Cancel");
		} finally {
			if (used != null)
				ui.ruleSet.delete(used);
			// The link is deleted first, then the rule is loaded again by the key the link holds
			// and deleted.
			ui.ruleSet.delete(link);
			ui.ruleSet.delete(ui.ruleSet.load(Rule_setVO.class, link.getPk_rule_set().getPk()));
		}
	}
}
