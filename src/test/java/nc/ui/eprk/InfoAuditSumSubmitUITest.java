/*
 * Covers the audit-sum-submit screen in two roles. As the group (0001, the default login),
 * selected packages of one business period are audited and packed into a bag, and the prompt
 * reports the bag's totals. As org 0004, which does not sum, selected packages are shown together
 * in a detail dialog and audited at once. The @After hook signs back in as 0001 because the second
 * test switches the login org held by ClientENV.
 */
package nc.ui.eprk;

import static nc.ui.eprk.InfoAuditTestSupport.as;
import static nc.ui.eprk.InfoAuditTestSupport.click;
import static nc.ui.eprk.InfoAuditTestSupport.handOn;
import static nc.ui.eprk.InfoAuditTestSupport.process;
import static nc.ui.eprk.InfoAuditTestSupport.select;
import static nc.ui.eprk.InfoAuditTestSupport.waiting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Info_processVO;

import org.junit.After;
import org.junit.Test;

/** 审核汇总提交: packages of the sub-orgs, audited one by one (an org that does not sum) or audited and packed (the group). */
public class InfoAuditSumSubmitUITest {

	@After
	public void signInAgain() {
		// Restores the group login so an org switch made by a test does not carry over into the
		// next one.
		as("0001");
	}

	@Test
	public void theGroupAuditsAndPacksPackagesOfOneBusinessPeriodShowingTheirTotals() {
		// With report true, each package is committed to the upper org. a and b come from
		// different orgs but share the period 202408.
		Info_manageVO a = handOn("Person", "0002", true, "202408", "汇总甲");
		Info_manageVO b = handOn("Person", "0003", true, "202408", "汇总乙");
		// Same org as a but period 202409, to trigger the refusal for mixed periods.
		Info_manageVO other = handOn("Person", "0002", true, "202409", "汇总丙");
		InfoAuditSumSubmitUI ui = (InfoAuditSumSubmitUI) ScreenTestSupport.open(InfoAuditSumSubmitUI.class);
		select(ui, new String[] { a.getPk_info_manage(), other.getPk_info_manage() });
		// No opinions are supplied, because the refusal prompt needs no input.
		assertTrue(click(ui, "AuditSum", new String[0]).contains("只能对相同业务起始期和相同业务截止期的数据进行汇总!"));
		select(ui, new String[] { a.getPk_info_manage(), b.getPk_info_manage() });
		String shown = click(ui, "AuditSum", new String[] { "审核汇总" });
		// Two packages of one new person each give 2 units, 2 packages and 2 applicants. The bag
		// then goes on to the group's own sum.
		assertTrue(shown, shown.contains("您汇总了 2 家单位的 2 个新增人员业务的信息采集包") && shown.contains("申请人数合计： 2")
				&& shown.contains("缴费金额合计：200") && shown.contains("流转至【示例集团】机构汇总"));
		// Both packages point at one parent bag, and that bag waits at the group's Sum step.
		Info_processVO bag = (Info_processVO) InfoAuditTestSupport.simple().load(Info_processVO.class, process(a).getPk_parent_bag());
		assertEquals(bag.getPk_info_process(), process(b).getPk_parent_bag());
		assertEquals("0001 Sum", waiting(bag.getPk_info_process()));
		// Package a's log lists its submit and then the audit-sum, ordered by serial_no.
		assertEquals("[{process_business=提交}, {process_business=审核汇总}]", InfoAuditTestSupport.rows(
				"select process_business from eprk_info_manage_log where pk_info_process = '" + a.getPk_info_manage() + "' order by serial_no").toString());
	}

	@Test
	public void anOrgThatDoesNotSumShowsTheSelectedPackagesAndAuditsThemTogether() {
		Info_manageVO a = handOn("Person", "0004", false, "202408", "批审甲");
		Info_manageVO b = handOn("Person", "0004", false, "202408", "批审乙");
		// The screen is opened while signed in as 0004, the org the packages were committed at.
		as("0004");
		final InfoAuditSumSubmitUI ui = (InfoAuditSumSubmitUI) ScreenTestSupport.open(InfoAuditSumSubmitUI.class);
		select(ui, new String[] { a.getPk_info_manage(), b.getPk_info_manage() });
		final int[] detail = new int[1];
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				// The detail dialog's table is expected to hold one row per selected package.
				detail[0] = DialogTexts.find(dialog, JTable.class).getRowCount();
				// Setting the option pane's value answers the dialog with OK.
				DialogTexts.find(dialog, JOptionPane.class).setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("MultiDetail");
			}
		});
		assertEquals(2, detail[0]);
		// The list is queried and the selection made again before AuditAll.
		select(ui, new String[] { a.getPk_info_manage(), b.getPk_info_manage() });
		assertTrue(click(ui, "AuditAll", new String[] { "同意" }).contains("流转至【示例集团北京分公司】机构审核"));
		// Once 0004 has audited them, both packages wait at the Audit step of 0002.
		assertEquals("0002 Audit", waiting(a.getPk_info_manage()));
		assertEquals("0002 Audit", waiting(b.getPk_info_manage()));
	}
}
