/*
 * Exercises the plan screens: editing and saving a plan's rules, submitting changed plans to a
 * spreadsheet and approving them, and which plans each screen and query picker lists for each org.
 * newPlan saves a plan straight through the business service, so each test starts from its own
 * row. Each test deletes the rows it made in a finally block. select and codes read the list
 * table's model rows, so they only see what the last Refresh or Query loaded.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.vo.eprk.refvo.OrgRefVO;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;

import jxl.Workbook;

import nc.itf.eprk.Plan;
import nc.vo.eprk.PayVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Retiring_age_type;

import org.junit.Test;

public class PlanUITest {

	/** A plan of my own (code ZC..., after the group plan P0001) at org pk_org. */
	static PlanVO newPlan(gbu.itf.foundation.BaseBusiness plan, String code, String pk_org, Short datastatus) {
		PlanVO vo = new PlanVO();
		vo.setCode(code);
		vo.setName("测试计划" + code);
		OrgRefVO org = new OrgRefVO();
		org.setPk(pk_org);
		vo.setPk_org(org);
		vo.setDatastatus(datastatus);
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		return (PlanVO) plan.save(vo);
	}

	/**
	 * Each match calls setRowSelectionInterval, which replaces the selection, so with duplicate
	 * codes the last matching row ends up selected. With no match the previous selection stays.
	 */
	private static void select(PlanUI ui, String code) {
		for (int i = 0; i < ui.getBillTable().getModel().getRowCount(); i++)
			if (code.equals(((PlanVO) ui.getBillTable().getModel().getRows().get(i)).getCode()))
				ui.getBillTable().getTable().setRowSelectionInterval(i, i);
	}


	@Test
	public void codeRetypedWhileInitThenRulesOnGroupCodeAgesAndJoinDate() {
		// Declared final because the anonymous Runnable below reads it.
		final PlanUI ui = (PlanUI) ScreenTestSupport.open(PlanUI.class);
		PlanVO mine = newPlan(ui.plan, "ZC01", "0001", Datastatus.INIT.getShort());
		try {
			ui.onButtonClicked("Refresh");
			select(ui, "ZC01");
			ui.onButtonClicked("Edit");
			assertTrue(ui.getBillForm().getFormModel().getFieldMetadata("code").isEnabled());
			// With the age type PLAN_APPOINT, 96 breaks the male limit of 95 and 17 breaks the
			// female limit of 18. is_group_plan without a group code and a join date in 2999 add
			// two more faults, all reported together.
			ui.getBillForm().setValue("retiring_age_type", Retiring_age_type.PLAN_APPOINT.getShort());
			ui.getBillForm().setValue("male_retiring_age", Integer.valueOf(96));
			ui.getBillForm().setValue("female_retiring_age", Integer.valueOf(17));
			ui.getBillForm().setValue("is_group_plan", Boolean.TRUE);
			ui.getBillForm().setValue("join_plan_date", "2999-01-01");
			// a code retyped wrong stops the save
			assertEquals("[计划编号不一致,请修改!]", FormAnswers.click(ui, "Save", new FormAnswers().text("ZC02")).all());
			// typed right: every broken rule is told at once
			String errors = FormAnswers.click(ui, "Save", new FormAnswers().text("ZC01")).all();
			assertTrue(errors, errors.contains("集合计划号不能为空") && errors.contains("[男退休年龄]不能大于95")
					&& errors.contains("[女退休年龄]不能小于18") && errors.contains("参加计划日期"));
			// while a retirement draw of the group waits for approval the ages are not checked
			PayVO draw = new PayVO();
			// A type-1 draw at org 0002, still NORMAL, counts as a pending retirement pay of group
			// 0001, as the size check confirms. While it is pending, the same ages 96 and 17 save
			// once the group code and join date are fixed.
			draw.setDraw_type("1");
			draw.setBillstatus(Billstatus.NORMAL.getShort());
			OrgRefVO org = new OrgRefVO();
			org.setPk("0002");
			draw.setPk_org(org);
			draw = (PayVO) ui.plan.save(draw);
			assertEquals(1, ui.plan.HasUnBackRetirePay("0001").size());
			ui.getBillForm().setValue("group_plan_code", "G01");
			ui.getBillForm().setValue("join_plan_date", "2010-01-01");
			assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers().text("ZC01")).all());
			// The draw is removed right after this save, so the later save at 60 and 55 runs with
			// no pending draw and must show the account-manager reminder.
			ui.plan.delete(draw);
			PlanVO saved = (PlanVO) ui.plan.load(PlanVO.class, mine.getPk_plan());
			assertEquals(Integer.valueOf(96), saved.getMale_retiring_age());
			// saved once: no longer INIT, so the code is locked and a later change is reminded of
			assertEquals(Datastatus.NORMAL.getShort(), saved.getDatastatus());
			ui.onButtonClicked("Edit");
			assertFalse(ui.getBillForm().getFormModel().getFieldMetadata("code").isEnabled());
			ui.getBillForm().setValue("male_retiring_age", Integer.valueOf(60));
			ui.getBillForm().setValue("female_retiring_age", Integer.valueOf(55));
			assertTrue(FormAnswers.click(ui, "Save", new FormAnswers()).all().contains("请联系账户管理人"));
			// each save left a change record: the change-log link lists the plan as it was saved each time (men 96, then 60)
			final AlteratelogLinkUI[] opened = new AlteratelogLinkUI[1];
			ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
				public void answer(JDialog dialog) {
					// The log screen is taken as the dialog's first content component, and the
					// dialog is disposed once it is captured.
					opened[0] = (AlteratelogLinkUI) dialog.getContentPane().getComponent(0);
					dialog.dispose();
				}
			}, new Runnable() {
				public void run() {
					ui.onButtonClicked(ui.getButton("AlterateLog"));
				}
			});
			List versions = opened[0].getBillTable().getModel().getRows();
			assertEquals(2, versions.size());
			// 96 from the first saved version plus 60 from the second gives 156, so the check
			// holds whichever order the rows come in.
			assertEquals(156, ((PlanVO) versions.get(0)).getMale_retiring_age().intValue() + ((PlanVO) versions.get(1)).getMale_retiring_age().intValue());
		} finally {
			ui.plan.delete(ui.plan.load(PlanVO.class, mine.getPk_plan()));
		}
	}

	@Test
	public void submitWritesTheChangedPlansAndAffirmApprovesThem() throws Exception {
		final PlanUI ui = (PlanUI) ScreenTestSupport.open(PlanUI.class);
		PlanVO mine = newPlan(ui.plan, "ZC03", "0001", Datastatus.NORMAL.getShort());
		try {
			// Counts the plans of org 0001 waiting to be submitted; ZC03 was just saved as NORMAL,
			// so at least one must be pending.
			int before = ui.plan.getSubmitPlanNum("0001");
			assertTrue(before >= 1);
			File file = new File("target", "plans-" + System.nanoTime() + ".xls");
			// The answers give the xls target for the save prompt and press the cancel-labelled
			// button on a later prompt; the only message expected is the download success.
			FormAnswers answers = FormAnswers.click(ui, "Submit", new FormAnswers().file(file).button("取消"));
			assertEquals("[下载成功!]", answers.all());
			Workbook book = Workbook.getWorkbook(file);
			// The sheet must hold before + 1 rows, one more than the pending plans counted, for
			// example 4 rows for 3 plans.
			assertEquals(before + 1, book.getSheet(0).getRows());
			book.close();
			// Submitting clears the pending count, so a second Submit finds nothing and shows the
			// no-plans message.
			assertEquals(0, ui.plan.getSubmitPlanNum("0001"));
			assertEquals("[没有需要导出的计划信息！]", FormAnswers.click(ui, "Submit", new FormAnswers()).all());
			ui.onButtonClicked("Refresh");
			select(ui, "ZC03");
			// Submit moved ZC03 to UNBACK; Affirm on the selected row then moves it to BACK.
			assertEquals(Billstatus.UNBACK.getShort(), ((PlanVO) ui.getBillObject()).getBillstatus());
			FormAnswers.click(ui, "Affirm", new FormAnswers());
			assertEquals(Billstatus.BACK.getShort(), ((PlanVO) ui.plan.load(PlanVO.class, mine.getPk_plan())).getBillstatus());
		} finally {
			ui.plan.delete(ui.plan.load(PlanVO.class, mine.getPk_plan()));
		}
	}

	@Test
	public void adminSeesEveryPlanWithoutLinkAndQueryShowsTheUsersOrgs() {
		PlanUI ui = (PlanUI) ScreenTestSupport.open(PlanUI.class);
		// ZC04 is made at 0002 and ZC05 at 0003. The plan screen hides ZC04 and shows Link, and
		// the admin screen lists both and hides Link. The query screen lists P0001 and ZC04 but
		// not ZC05.
		PlanVO other = newPlan(ui.plan, "ZC04", "0002", Datastatus.NORMAL.getShort());
		PlanVO unmanaged = newPlan(ui.plan, "ZC05", "0003", Datastatus.NORMAL.getShort());
		try {
			ui.onButtonClicked("Refresh");
			assertFalse(codes(ui).contains("ZC04"));
			assertTrue(ui.getButton("Link").isVisible());
			PlanAdminUI admin = (PlanAdminUI) ScreenTestSupport.open(PlanAdminUI.class);
			admin.onButtonClicked("Refresh");
			assertTrue(codes(admin).contains("ZC04") && codes(admin).contains("ZC05"));
			assertFalse(admin.getButton("Link").isVisible());
			QueryPlanUI query = (QueryPlanUI) ScreenTestSupport.open(QueryPlanUI.class);
			query.onButtonClicked("Query");
			List codes = codes(query);
			assertTrue(codes.contains("P0001") && codes.contains("ZC04") && !codes.contains("ZC05"));
			// the query's plan picker lists the plans of the user's orgs only
			gbu.ui.foundation.beans.UIRefPane planRef = (gbu.ui.foundation.beans.UIRefPane) query.getQueryCardPanel().getFieldJComponent("pk_plan");
			// The picker's data is searched as rendered text, so a code matches wherever it
			// appears in that text.
			String picked = planRef.getRefModel().getData().toString();
			assertTrue(picked, picked.contains("ZC04") && !picked.contains("ZC05"));
		} finally {
			ui.plan.delete(other);
			ui.plan.delete(unmanaged);
		}
	}

	/**
	 * PlanAdminUI and QueryPlanUI are passed here too, so both are PlanUI subtypes; the codes come
	 * back in table row order.
	 */
	private static List codes(PlanUI ui) {
		List list = new java.util.ArrayList();
		for (Object o : ui.getBillTable().getModel().getRows())
			list.add(((PlanVO) o).getCode());
		return list;
	}
}
