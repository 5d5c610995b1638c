/*
 * Checks the screen that sums tasks waiting at the login org's Sum step, driving it through button
 * codes and reading the results back from the store through simple(). Sum joins the selected tasks
 * into one Business_sumVO, but only if their KeepVO records share one vest mode; a summed task
 * leaves the list. Back frees a single task again and stores the answer text as its opinion.
 * SumAll works only while the account admin setting is "0". Each test that changes that setting,
 * or adds a bill status row, restores it in a finally block so later tests start from the same
 * data.
 */
package nc.ui.eprk;

import static nc.ui.eprk.InfoAuditTestSupport.click;
import static nc.ui.eprk.InfoAuditTestSupport.lists;
import static nc.ui.eprk.InfoAuditTestSupport.process;
import static nc.ui.eprk.InfoAuditTestSupport.select;
import static nc.ui.eprk.InfoAuditTestSupport.simple;
import static nc.ui.eprk.InfoManageSumNewUITest.atSum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.KeepVO;
import nc.vo.eprk.enumtype.Info_status;

import org.junit.Test;

/** 汇总 (the older screen on the tasks): the tasks waiting for the login org's Sum. */
public class InfoManageSumUITest {

	/**
	 * Reloads the task by its pk, so assertions see what the screen wrote (sum pk, status,
	 * opinion) and not the stale object the test still holds.
	 */
	static Info_manageVO task(Info_manageVO info) {
		return (Info_manageVO) simple().load(Info_manageVO.class, info.getPk_info_manage());
	}

	/**
	 * Stores a KeepVO for the task with the given vest mode. The Sum check compares these modes
	 * across the selected tasks.
	 */
	static void keep(Info_manageVO info, short vestMode) {
		KeepVO keep = new KeepVO();
		keep.setPk_info_manage(info);
		keep.setVest_mode(Short.valueOf(vestMode));
		simple().save(keep);
	}

	@Test
	public void tasksOfOneTypeAndPeriodAreSummedKeptPersonsOnlyWithOneVestingAndABackTaskIsFreeAgain() throws Exception {
		Info_manageVO a = atSum("Keep", "202501", "保留甲");
		Info_manageVO b = atSum("Keep", "202501", "保留乙");
		Info_manageVO c = atSum("Keep", "202501", "保留丙");
		// a and b share vest mode 0 and c has mode 1, so a with c is a mixed selection and a with
		// b is a valid one.
		keep(a, (short) 0);
		keep(b, (short) 0);
		keep(c, (short) 1);
		Info_manageVO back = atSum("Person", "202501", "保留丁");
		final InfoManageSumUI ui = (InfoManageSumUI) ScreenTestSupport.open(InfoManageSumUI.class);
		// Selecting a and c mixes modes 0 and 1, so Sum refuses. click returns the messages the
		// screen showed, and the test looks for the refusal text among them.
		select(ui, new String[] { a.getPk_info_manage(), c.getPk_info_manage() });
		assertTrue(click(ui, "Sum", new String[0]).contains("个人保留只对权益归属方式相同的业务进行汇总"));
		select(ui, new String[] { a.getPk_info_manage(), b.getPk_info_manage() });
		// a and b share a mode, so both end up pointing at the same Business_sumVO, whose type is
		// the tasks' type "Keep".
		ui.onButtonClicked("Sum");
		Business_sumVO sum = (Business_sumVO) simple().load(Business_sumVO.class, task(a).getPk_business_sum());
		assertEquals(sum.getPk_business_sum(), task(b).getPk_business_sum());
		assertEquals("Keep", sum.getPk_businesstype().getPk());
		// The summed task a is gone from the list, while c, which was never summed, is still
		// listed.
		assertTrue(!lists(ui, a.getPk_info_manage()) && lists(ui, c.getPk_info_manage()));
		select(ui, new String[] { back.getPk_info_manage() });
		ui.onButtonClicked("InfoCard");
		// Posting an empty Runnable with invokeAndWait returns only after the event queue has
		// handled the work queued before it, so the card's table is filled before its row count is
		// read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		// The file is deleted first, so a non-zero length afterwards proves that this Export wrote
		// it.
		File xls = new File(System.getProperty("java.io.tmpdir"), "F汇总明细.xls");
		xls.delete();
		FormAnswers.click(ui, "Export", new FormAnswers().file(xls));
		assertTrue(xls.length() > 0);
		// Back takes the typed reason as its answer. The task's status goes back to null, which is
		// the free state, and the reason is kept as its process opinion.
		click(ui, "Back", new String[] { "人数不符" });
		assertNull(task(back).getInfo_status());
		assertEquals("人数不符", task(back).getProcess_opinion());
	}

	/** Only where the group's plan is kept by CCB (account_admin 0) the one-stop sum feeds back at once. */
	@Test
	public void theOneStopSumEndsTheTasks() {
		Info_manageVO a = atSum("Person", "202502", "一站丁");
		InfoManageSumUI ui = (InfoManageSumUI) ScreenTestSupport.open(InfoManageSumUI.class);
		// Before the admin setting is switched to "0", beforeSumAll refuses.
		assertFalse(ui.beforeSumAll());
		// accountAdmin returns the previous value, and the finally block puts it back even if
		// SumAll throws.
		String admin = InfoAuditTestSupport.accountAdmin("0");
		try {
			select(ui, new String[] { a.getPk_info_manage() });
			ui.onButtonClicked("SumAll");
		} finally {
			InfoAuditTestSupport.accountAdmin(admin);
		}
		// The one-stop sum ends both the task and its process record in OVER.
		assertEquals(Info_status.OVER.getShort(), task(a).getInfo_status());
		assertEquals(Info_status.OVER.getShort(), process(a).getInfo_status());
	}

	/** Tasks of two change types summed at once: a package of their summary type. */
	@Test
	public void theOneStopSumOfTwoChangeTypesIsAChangePackage() {
		// Adds a bill status setting for type Keep in org 0001. The finally block deletes it again
		// by the same pk.
		SystemScreenTestSupport.sql("insert into eprk_billstatus_set (pk_billstatus_set, pk_type, pk_org, success_status, billstatus, datastatus) values ('F_BSS01', 'Keep', '0001', 1, 0, 0)");
		String admin = InfoAuditTestSupport.accountAdmin("0");
		try {
			Info_manageVO a = atSum("Person", "202503", "一站戊");
			Info_manageVO b = atSum("Person", "202503", "一站己");
			Info_manageVO c = atSum("Keep", "202503", "一站庚");
			Info_manageVO d = atSum("Keep", "202503", "一站辛");
			InfoManageSumUI ui = (InfoManageSumUI) ScreenTestSupport.open(InfoManageSumUI.class);
			select(ui, new String[] { a.getPk_info_manage(), b.getPk_info_manage(), c.getPk_info_manage(), d.getPk_info_manage() });
			ui.onButtonClicked("SumAll");
			// Two Person tasks and two Keep tasks summed together give a sum whose business type
			// is "ChangeSum", not either of the two task types.
			assertEquals("ChangeSum", ((Business_sumVO) simple().load(Business_sumVO.class, task(a).getPk_business_sum())).getPk_businesstype().getPk());
		} finally {
			InfoAuditTestSupport.accountAdmin(admin);
			SystemScreenTestSupport.sql("delete from eprk_billstatus_set where pk_billstatus_set = 'F_BSS01'");
		}
	}
}
