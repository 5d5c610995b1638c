/*
 * Drives the rule-parameter screen through Refresh, Add and Save, checking that an expression
 * using a personal parameter is refused unless if_sum is YES, and what the saved record keeps.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;

import gbu.ui.foundation.ref.FormulaRefPane;

import nc.vo.eprk.Rule_parameterVO;
import nc.vo.eprk.enumtype.If_sum;

import org.junit.Test;

public class RuleParameterUITest {

	/**
	 * Types the expression into the parameter formula pane and sets if_sum by its short code, then
	 * returns the messages Save showed, in the form the assertions compare.
	 */
	private static String save(RuleParameterUI ui, String expression, If_sum sum) {
		((FormulaRefPane) ui.getBillForm().getFormComponent("parameter")).setText(expression);
		ui.getBillForm().setValue("if_sum", sum.getShort());
		return FormAnswers.click(ui, "Save", new FormAnswers()).all();
	}

	@Test
	public void aParameterNotSummedUsesNoPersonsValueASumOneKeepsThoseItUses() {
		RuleParameterUI ui = (RuleParameterUI) ScreenTestSupport.open(RuleParameterUI.class);
		ui.onButtonClicked("Refresh");
		ui.onButtonClicked("Add");
		assertEquals("[不是汇总的参数规则里不能包含个人参数!]", save(ui, "个人年工资总额/12", If_sum.NO));
		assertEquals("[]", save(ui, "个人年工资总额/12", If_sum.YES));
		Rule_parameterVO saved = (Rule_parameterVO) ui.getBillObject();
		// The saved record keeps the one name-to-key pair that the expression uses.
		assertEquals("个人年工资总额=p_last_wage_sum", saved.getRule_key_values());
		assertEquals("0001", saved.getPk_org());
		ui.ruleParameter.delete(saved);
	}
}
