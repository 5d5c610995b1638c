/*
 * UI tests of the account-rule screen, driven through ScreenTestSupport and FormAnswers. The first
 * test adds a rule for org 000101 and checks that the account-type and rule pickers follow the org
 * and rule type and that at most two of the three rule fields may be filled. It also checks that a
 * duplicate org, type and account rule is refused and that row C_AR01 cannot be edited while a
 * Belong_proportionVO exists for C_AT03, then deletes its own rule. The second test uses
 * BatchAnswer to put rules on org 0002's accounts and restores 0002's rules afterwards with
 * putBack.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.vo.sm.OrgVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import nc.ui.eprk.dialog.RuleSetDialog;
import nc.ui.eprk.dialog.RuleSet_contrDialog;
import nc.vo.eprk.Account_ruleVO;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.Rule_setRefVO;

import org.junit.Test;

public class AccountRuleUITest {

	/**
	 * Loads a seeded record of the given class by key through the screen's service, so form fields
	 * are filled with real references.
	 */
	private static Object ref(AccountRuleUI ui, Class c, String pk) {
		return ui.accountRule.load(c, pk);
	}

	@Test
	public void anOrgsAccountAndTypeTakeAtMostTwoOfTheThreeRulesOnce() {
		AccountRuleUI ui = (AccountRuleUI) ScreenTestSupport.open(AccountRuleUI.class);
		ui.onButtonClicked("Refresh");
		ui.onButtonClicked("Add");
		// Picks org 000101 through the org picker's button, its second child component.
		FormAnswers.press((AbstractButton) ((UIRefPane) ui.getBillForm().getFormComponent("pk_org")).getComponent(1), new FormAnswers().pick("000101"));
		JComboBox type = (JComboBox) ui.getBillForm().getFormComponent("rule_type");
		type.setSelectedItem(Rule_type.CONTR);
		// Choosing contribution rules enables the tax rule field.
		assertTrue(ui.getBillForm().getFormModel().getFieldMetadata("pk_rule_set_tax").isEnabled());
		// the pickers follow the org and the type: no 2001 account for contributions, the org's and its group's rules
		String accounts = ((UIRefPane) ui.getBillForm().getFormComponent("pk_account_type")).getRefModel().getData().toString();
		assertTrue(accounts, accounts.contains("3001") && !accounts.contains("2001") && !accounts.contains("000102"));
		String rules = ((UIRefPane) ui.getBillForm().getFormComponent("pk_rule_set")).getRefModel().getData().toString();
		assertTrue(rules, rules.contains("CR01") && !rules.contains("CV01"));
		// Filling all three rule fields with C_RS02 breaks the at-most-two rule and the save shows
		// one message; once the tax field is cleared, the save succeeds with no messages.
		ui.getBillForm().setValue("pk_account_type", ref(ui, AccounttypeRefVO.class, "C_AT04"));
		for (String rule : new String[] { "pk_rule_set", "pk_rule_set_general", "pk_rule_set_tax" })
			ui.getBillForm().setValue(rule, ref(ui, Rule_setRefVO.class, "C_RS02"));
		assertEquals("[[税前账户规则]，[税后账户规则]，[税账户规则]，只能设置其二]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		ui.getBillForm().setValue("pk_rule_set_tax", null);
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		Account_ruleVO saved = (Account_ruleVO) ui.getBillObject();
		// A second rule with the same org, type and account type as the saved one is refused as
		// already existing; Cancel then leaves the form.
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("pk_org", saved.getPk_org());
		ui.getBillForm().setValue("rule_type", Rule_type.CONTR.getShort());
		ui.getBillForm().setValue("pk_account_type", saved.getPk_account_type());
		assertTrue(FormAnswers.click(ui, "Save", new FormAnswers()).all().contains("已存在"));
		ui.onButtonClicked("Cancel");
		// a vesting rule already used for vested shares is not changed
		Belong_proportionVO used = new Belong_proportionVO();
		used.setPk_accounttype((AccounttypeRefVO) ref(ui, AccounttypeRefVO.class, "C_AT03"));
		// Saving returns the stored record, whose key the later delete needs.
		used = (Belong_proportionVO) ui.accountRule.save(used);
		// Selects row C_AR01 by scanning the table model, because Edit acts on the selected row.
		List rows = ui.getBillTable().getModel().getRows();
		for (int i = 0; i < rows.size(); i++)
			if ("C_AR01".equals(((Account_ruleVO) rows.get(i)).getPk_account_rule()))
				ui.getBillTable().getTable().setRowSelectionInterval(i, i);
		assertEquals("[该归属规则已被使用，不能修改！]", FormAnswers.click(ui, "Edit", new FormAnswers()).all());
		// Removes the blocking record, then selects and deletes the rule saved above; loading it
		// afterwards gives null.
		ui.accountRule.delete(used);
		for (int i = 0; i < rows.size(); i++)
			if (saved.getPk_account_rule().equals(((Account_ruleVO) rows.get(i)).getPk_account_rule()))
				ui.getBillTable().getTable().setRowSelectionInterval(i, i);
		FormAnswers.click(ui, "Delete", new FormAnswers());
		assertEquals(null, ui.accountRule.load(Account_ruleVO.class, saved.getPk_account_rule()));
	}

	/** Ticks org 0002 in the dialog's tree, puts the rule on every row, then presses OK (after this answer returns). */
	static class BatchAnswer extends FormAnswers {
		/**
		 * Key of the rule set put into the rule dialog's first reference picker.
		 */
		String rule;

		/**
		 * Index picked in the combo box of any earlier, non-rule dialog: 0 by default in the
		 * contribution run, 1 in the vesting run.
		 */
		int typeIndex;

		/** The width of the narrowest header picker of RuleSet_contrDialog. */
		int narrowest = Integer.MAX_VALUE;

		/**
		 * Any dialog other than the two rule dialogs gets typeIndex selected in its combo box, if
		 * it has one, and then the default FormAnswers reply.
		 */
		public void answer(final JDialog dialog) {
			if (!(dialog instanceof RuleSetDialog || dialog instanceof RuleSet_contrDialog)) {
				JComboBox box = (JComboBox) find(dialog, JComboBox.class);
				if (box != null)
					box.setSelectedIndex(typeIndex);
				super.answer(dialog);
				return;
			}
			// Ticks org 0002 by sending every tree mouse listener a synthetic press five pixels
			// inside that row, as a real click there would.
			JTree tree = (JTree) find(dialog, JTree.class);
			for (int row = 0; row < tree.getRowCount(); row++) {
				ExTreeNode node = (ExTreeNode) tree.getPathForRow(row).getLastPathComponent();
				if ("0002".equals(((OrgVO) node.getVO()).getPk_org())) {
					Rectangle r = tree.getRowBounds(row);
					MouseEvent press = new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, false);
					for (MouseListener l : tree.getMouseListeners())
						l.mousePressed(press);
				}
			}
			// The first picker takes the rule; on RuleSet_contrDialog the widths of the first
			// three pickers are also recorded, so the test can require each to be wider than 10.
			UIRefPane ruleRef = (UIRefPane) refPanes(dialog).get(0);
			for (int i = 0; dialog instanceof RuleSet_contrDialog && i < 3; i++)
				narrowest = Math.min(narrowest, ((Component) refPanes(dialog).get(i)).getWidth());
			// After setPK, a synthetic Enter goes to the text field's key listeners so the picker
			// reacts as if the key had been typed.
			ruleRef.setPK(rule);
			KeyEvent enter = new KeyEvent(ruleRef.getUITextField(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
			for (KeyListener l : ruleRef.getUITextField().getKeyListeners())
				l.keyPressed(enter);
			// The OK click is queued on the event thread rather than made here, so it runs only
			// after answer has returned.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ScreenTestSupport.click(dialog, "确定");
				}
			});
		}

		/**
		 * Collects every UIRefPane under the container depth-first in component order, without
		 * looking inside a UIRefPane.
		 */
		private static List refPanes(Container c) {
			List list = new ArrayList();
			for (Component comp : c.getComponents()) {
				if (comp instanceof UIRefPane)
					list.add(comp);
				else if (comp instanceof Container)
					list.addAll(refPanes((Container) comp));
			}
			return list;
		}
	}

	/**
	 * Rules of org 0002 that use the given rule set.
	 */
	private static List rulesOf(AccountRuleUI ui, String rule) {
		return ui.accountRule.query("from Account_ruleVO vo where vo.pk_org.pk = '0002' and vo.pk_rule_set.pk = '" + rule + "'");
	}

	/**
	 * The where text is appended as is, so it must begin with " and", e.g. " and vo.code like
	 * '2%'".
	 */
	private static List accountsOf0002(AccountRuleUI ui, String where) {
		return ui.accountRule.query("from AccounttypeVO vo where vo.pk_org.pk = '0002'" + where);
	}

	/** The rules of 0002 as they were before (other screens' too): changed rows restored, new ones deleted. */
	private static void putBack(AccountRuleUI ui, List before) {
		// Maps the earlier rules by key; each current rule of 0002 is then saved back from its
		// earlier copy or, if it had no earlier copy, deleted.
		java.util.Map old = new java.util.HashMap();
		for (int i = 0; i < before.size(); i++)
			old.put(((Account_ruleVO) before.get(i)).getPk_account_rule(), before.get(i));
		List now = ui.accountRule.query("from Account_ruleVO vo where vo.pk_org.pk = '0002'");
		for (int i = 0; i < now.size(); i++) {
			Object was = old.get(((Account_ruleVO) now.get(i)).getPk_account_rule());
			if (was == null)
				ui.accountRule.delete(now.get(i));
			else
				ui.accountRule.save(was);
		}
	}

	@Test
	public void batchSettingPutsTheRuleOnTheAccountsOfTheTickedOrgs() {
		AccountRuleUI ui = (AccountRuleUI) ScreenTestSupport.open(AccountRuleUI.class);
		ui.onButtonClicked("Refresh");
		// Snapshot of 0002's rules, so the finally block can restore them whatever the assertions
		// do.
		List before = ui.accountRule.query("from Account_ruleVO vo where vo.pk_org.pk = '0002'");
		try {
			BatchAnswer contr = new BatchAnswer();
			contr.rule = "C_RS02";
			assertEquals("[设置成功!]", FormAnswers.click(ui, "BatchRuleSet", contr).all());
			assertTrue(contr.narrowest > 10);
			List set = rulesOf(ui, "C_RS02");
			// every account of 0002 (other screens' among them) but the unvested-rights one 2001
			assertEquals(accountsOf0002(ui, "").size() - 1, set.size());
			for (int i = 0; i < set.size(); i++)
				assertFalse("2001".equals(((Account_ruleVO) set.get(i)).getPk_account_type().getCode()));
			BatchAnswer vest = new BatchAnswer();
			vest.rule = "C_RS03";
			// With the second type picked, every 0002 account whose code starts with 2 ends up
			// carrying C_RS03.
			vest.typeIndex = 1;
			assertEquals("[设置成功!]", FormAnswers.click(ui, "BatchRuleSet", vest).all());
			// the vesting accounts 2…, whichever rule they had
			assertEquals(accountsOf0002(ui, " and vo.code like '2%'").size(), rulesOf(ui, "C_RS03").size());
		} finally {
			// Runs even when an assertion fails, so 0002's rules are restored for later tests.
			putBack(ui, before);
		}
	}
}
