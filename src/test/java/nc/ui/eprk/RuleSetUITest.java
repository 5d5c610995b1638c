package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.ref.FormulaRefPane;
import gbu.ui.foundation.beans.UIRefPane;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;

import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.enumtype.Param_sum_scope;
import nc.vo.eprk.enumtype.Rule_kind;
import nc.vo.eprk.enumtype.Rule_level;
import nc.vo.eprk.refvo.AccounttypeRefVO;

import org.junit.Test;

public class RuleSetUITest {

	private static void select(RuleSetUI ui, String pk) {
		List rows = ui.getBillTable().getModel().getRows();
		for (int i = 0; i < rows.size(); i++)
			if (pk.equals(((Rule_setVO) rows.get(i)).getPk_rule_set()))
				ui.getBillTable().getTable().setRowSelectionInterval(i, i);
	}

	/** Chooses the enum value of this code in the field's combo box, as a user does. */
	private static void choose(RuleSetUI ui, String field, Short code) {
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
		FormulaRefPane pane = (FormulaRefPane) ui.getBillForm().getFormComponent("rule_expression");
		assertEquals("CP01", pane.getPropertie().get("缴费基数"));
		assertEquals("p_last_wage_sum", pane.getPropertie().get("个人年工资总额"));
		pane.setText("缴费基数*0.1+个人年工资总额*0.01");
		ui.getBillForm().setValue("rule_name", "单位缴费规则2");
		assertEquals("[[规则名称]只能由英文和汉字组成]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		ui.getBillForm().setValue("rule_name", "单位缴费新规则");
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		Rule_setVO saved = (Rule_setVO) ui.ruleSet.load(Rule_setVO.class, "C_RS02");
		assertEquals("个人年工资总额=p_last_wage_sum,缴费基数=CP01", saved.getRule_key_values());
		// Detail shows the expression
		final String[] shown = new String[1];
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
		choose(ui, "rule_kind", Rule_kind.PARAMETER.getShort());
		assertTrue(ui.getBillForm().getFormModel().getFieldMetadata("if_sum").isEnabled());
		assertFalse(ui.getBillForm().getFormModel().getFieldMetadata("rule_type").isEnabled());
		choose(ui, "if_sum", nc.vo.eprk.enumtype.If_sum.YES.getShort());
		FormAnswers.press((AbstractButton) ((UIRefPane) ui.getBillForm().getFormComponent("pk_org")).getComponent(1), new FormAnswers().pick("000101"));
		// a sum parameter of an org is summed over that org only; its level follows the org
		assertEquals(Rule_level.ORG_LEVEL.getShort(), ui.getBillForm().getValue("rule_level"));
		assertEquals(Param_sum_scope.ORG.getShort(), ui.getBillForm().getValue("param_sum_scope"));
		assertFalse(ui.getBillForm().getFormModel().getFieldMetadata("param_sum_scope").isEnabled());
		ui.getBillForm().setValue("rule_no", "ZP01");
		ui.getBillForm().setValue("rule_name", "机构工资总额");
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
			ui.ruleSet.delete(saved);
		}
	}

	@Test
	public void aVestingRuleUsedForVestedSharesIsNotEdited() {
		RuleSetUI ui = (RuleSetUI) ScreenTestSupport.open(RuleSetUI.class);
		ui.onButtonClicked("Refresh");
		Belong_proportionVO used = new Belong_proportionVO();
		used.setPk_accounttype((AccounttypeRefVO) ui.ruleSet.load(AccounttypeRefVO.class, "C_AT03"));
		used = (Belong_proportionVO) ui.ruleSet.save(used);
		try {
			select(ui, "C_RS03");
			assertEquals("[该归属规则已被使用，不能修改！]", FormAnswers.click(ui, "Edit", new FormAnswers()).all());
			assertFalse(ui.getBillForm().isEditable());
		} finally {
			ui.ruleSet.delete(used);
		}
		ui.onButtonClicked("Edit");
		assertTrue(ui.getBillForm().isEditable());
		ui.onButtonClicked("Cancel");
	}
}
