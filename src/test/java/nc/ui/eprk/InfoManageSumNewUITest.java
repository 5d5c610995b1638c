/*
 * Tests the business-sum screen at the group. atSum brings a package of 0002 to the group's Sum
 * step. Selected packages of one type and one period are summed into a Business_sumVO, to which
 * both the package and its process record then point. The second test changes the account manager
 * of the group's plan so the one-stop SumAll button appears. It restores the old value in a
 * finally block because later tests read the same plan.
 */
package nc.ui.eprk;

import static nc.ui.eprk.InfoAuditTestSupport.click;
import static nc.ui.eprk.InfoAuditTestSupport.handOn;
import static nc.ui.eprk.InfoAuditTestSupport.lists;
import static nc.ui.eprk.InfoAuditTestSupport.process;
import static nc.ui.eprk.InfoAuditTestSupport.rows;
import static nc.ui.eprk.InfoAuditTestSupport.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.beans.UIRefPane;

import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTable;

import nc.impl.eprk.InfoProcessImpl;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Info_status;

import org.junit.Test;

/** 业务汇总: packages waiting for the group's Sum go into business application packages. */
public class InfoManageSumNewUITest {

	/** A task of '0002' reported to the group and audited there: it waits for the group's Sum. */
	static Info_manageVO atSum(String type, String yearmoth, String name) {
		Info_manageVO info = handOn(type, "0002", true, yearmoth, name);
		// The service audits the reported package at the group, leaving it at the group's Sum.
		new InfoProcessImpl().auditAll(new Object[] { process(info) });
		return info;
	}

	static Business_sumVO sum(Info_manageVO info) {
		// Loads the business sum that the package's process record points to.
		return (Business_sumVO) InfoAuditTestSupport.simple().load(Business_sumVO.class, process(info).getPk_business_sum());
	}

	@Test
	public void packagesOfOneTypeAndPeriodAreSummedIntoABusinessApplicationPackageContributionsWithTheirPaymentOrder() {
		Info_manageVO a = atSum("ContrList", "202410", "汇总甲");
		Info_manageVO b = atSum("ContrList", "202410", "汇总乙");
		Info_manageVO later = atSum("ContrList", "202411", "汇总丙");
		Info_manageVO person = atSum("Person", "202410", "汇总丁");
		final InfoManageSumNewUI ui = (InfoManageSumNewUI) ScreenTestSupport.open(InfoManageSumNewUI.class);
		// With the plan as it stands, the bar offers Sum but not SumAll.
		assertTrue(Arrays.asList(ui.getButtons()).contains(ui.getButton("Sum")) && !Arrays.asList(ui.getButtons()).contains(ui.getButton("SumAll")));
		select(ui, new String[] { a.getPk_info_manage(), later.getPk_info_manage() });
		// a and later differ in period, 202410 against 202411.
		assertTrue(click(ui, "Sum", new String[0]).contains("只有业务起始期和截止期同时一致的信息采集包才能汇总！"));
		select(ui, new String[] { a.getPk_info_manage(), person.getPk_info_manage() });
		// Same period, but ContrList and Person are different types.
		assertTrue(click(ui, "Sum", new String[0]).contains("只能对同一个业务类型的数据进行汇总!"));
		select(ui, new String[] { a.getPk_info_manage(), b.getPk_info_manage() });
		assertTrue(ui.isSumable());
		ui.onButtonClicked("Sum");
		Business_sumVO sum = sum(a);
		// Both packages share one business sum, recorded both on the process and on the package.
		assertEquals(sum.getPk_business_sum(), process(b).getPk_business_sum());
		assertEquals(sum.getPk_business_sum(), ((Info_manageVO) InfoAuditTestSupport.simple().load(Info_manageVO.class, b.getPk_info_manage()))
				.getPk_business_sum());
		assertEquals("ContrList", sum.getPk_businesstype().getPk());
		assertEquals(2, sum.getSum_count().intValue());
		// The period text runs from the start month to the end month, both 202410 here.
		assertEquals("2024年10月至2024年10月", sum.getContr_period());
		// The cast to int makes the map print the cash as a whole number, 200, for the two
		// packages.
		assertEquals("[{payment_type=1, payment_status=0, payment_cash=200}]", rows("select payment_type, payment_status, cast(payment_cash as int) payment_cash"
				+ " from eprk_payment_order where pk_business_sum = '" + sum.getPk_business_sum() + "'").toString());
		// Summed packages leave the list, while the Person package stays.
		assertFalse(lists(ui, a.getPk_info_manage()));
		assertTrue(lists(ui, person.getPk_info_manage()));
		final int[] detail = new int[1];
		// The row count is taken before disposing the dialog. The selection and clicks run inside
		// the Runnable so the dialog they raise is answered.
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				detail[0] = DialogTexts.find(dialog, JTable.class).getRowCount();
				dialog.dispose();
			}
		}, new Runnable() {
			public void run() {
				select(ui, new String[] { person.getPk_info_manage() });
				ui.onButtonClicked("InfoCard");
				ui.onButtonClicked("InfoDetail");
			}
		});
		assertEquals(1, detail[0]);
	}

	/** The query's summary types stand for their business types; the group's one-stop sum (a CCB plan) is fed back at once. */
	@Test
	public void theGroupsOneStopSumNeedsTypesWithoutFeedbackAndEndsThePackages() {
		// Keeps the previous account manager so the finally block can restore it.
		String admin = InfoAuditTestSupport.accountAdmin("0");
		try {
			oneStopSum();
		} finally {
			InfoAuditTestSupport.accountAdmin(admin);
		}
	}

	private void oneStopSum() {
		Info_manageVO person = atSum("Person", "202412", "一站甲");
		Info_manageVO in = atSum("PersonIn", "202412", "一站乙");
		Info_manageVO contr = atSum("ContrList", "202412", "一站丙");
		InfoManageSumNewUI ui = (InfoManageSumNewUI) ScreenTestSupport.open(InfoManageSumNewUI.class);
		assertTrue(Arrays.asList(ui.getButtons()).contains(ui.getButton("SumAll")));
		UIRefPane type = (UIRefPane) ui.getInfoQueryCardPanel().getFieldJComponent("pk_businesstype");
		// Querying by the summary type ChangeSum lists the Person and PersonIn packages but not
		// ContrList.
		type.setPK("ChangeSum");
		select(ui, new String[0]);
		assertTrue(lists(ui, person.getPk_info_manage()) && lists(ui, in.getPk_info_manage()) && !lists(ui, contr.getPk_info_manage()));
		// Clearing the type lists packages of all types again.
		type.setPK(null);
		select(ui, new String[] { person.getPk_info_manage(), contr.getPk_info_manage() });
		// A contribution package mixed with a Person package is refused.
		assertTrue(click(ui, "SumAll", new String[0]).contains("缴费业务与非缴费业务不能同时汇总!"));
		select(ui, new String[] { in.getPk_info_manage() });
		String shown = click(ui, "SumAll", new String[0]);
		// PersonIn is refused with a message naming it and asking for its completion status to be
		// set.
		assertTrue(shown, shown.contains("请将 PersonIn, 的完结状态"));
		select(ui, new String[] { person.getPk_info_manage() });
		ui.onButtonClicked("SumAll");
		// The one-stop sum ends the package. Its sum records process status 2, the package becomes
		// OVER, and it waits nowhere.
		assertEquals(2, sum(person).getSum_process_status().intValue());
		assertEquals(Info_status.OVER.getShort(), process(person).getInfo_status());
		assertEquals("", InfoAuditTestSupport.waiting(person.getPk_info_manage()));
	}
}
