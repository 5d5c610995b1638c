/*
 * Tests the information audit screen as seen by each org of the Person workflow named in the class
 * comment. A test creates packages with handOn, signs in as the org they wait for through open,
 * and opens a package card with card. It then clicks Audit, Back, SubmitTo or Check and verifies
 * where the package waits next, its process record, its log and whether the list still shows it.
 * open switches the shared login org, so the @After hook signs in again as 0001.
 */
package nc.ui.eprk;

import static nc.ui.eprk.InfoAuditTestSupport.as;
import static nc.ui.eprk.InfoAuditTestSupport.click;
import static nc.ui.eprk.InfoAuditTestSupport.handOn;
import static nc.ui.eprk.InfoAuditTestSupport.lists;
import static nc.ui.eprk.InfoAuditTestSupport.process;
import static nc.ui.eprk.InfoAuditTestSupport.rows;
import static nc.ui.eprk.InfoAuditTestSupport.select;
import static nc.ui.eprk.InfoAuditTestSupport.waiting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import nc.impl.eprk.InfoProcessImpl;
import nc.vo.eprk.Freeze_thawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.refvo.PersonRefVO;

import org.junit.After;
import org.junit.Test;

/** 信息审核: packages waiting for the login org's audit in their workflow (Person: 0004 Audit, 0002 Audit, 0001 Sum). */
public class InfoManageCheckUITest {

	@After
	public void signInAgain() {
		// Restores the group login, since open and the tests switch orgs.
		as("0001");
	}

	static InfoManageCheckUI open(String org) {
		// The login org is set before the screen opens, so the screen lists that org's pending
		// packages.
		as(org);
		return (InfoManageCheckUI) ScreenTestSupport.open(InfoManageCheckUI.class);
	}

	static void card(InfoManageCheckUI ui, String pk) throws Exception {
		// Selects only pk in the freshly queried list before opening its card.
		select(ui, new String[] { pk });
		ui.onButtonClicked("InfoCard");
		// The empty invokeAndWait returns only after events already queued on the Swing event
		// thread, such as those from InfoCard, have run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** FreezeThaw has no workflow: its way is the Audit and then the Sum at the org it is handed to. */
	@Test
	public void theAuditNamesTheNextStepMovesThePackageOnAndApprovesItsBillsWhenItsAuditsEnd() throws Exception {
		// Committed without report, so the package waits at 0002's own Audit step.
		Info_manageVO info = handOn("FreezeThaw", "0002", false, "202406", "审核甲");
		String pk = info.getPk_info_manage();
		Freeze_thawVO freeze = new Freeze_thawVO();
		freeze.setPk_info_manage(info);
		// The person that handOn saved for this package is found by package pk and given a freeze
		// from NORMAL to PAUSE.
		freeze.setPk_person(new PersonRefVO((String) ((Map) rows("select pk_person from eprk_person where pk_info_manage = '" + pk + "'").get(0))
				.get("pk_person")));
		freeze.setCont_status(ContrStatus.NORMAL.getShort());
		freeze.setAfter_status(ContrStatus.PAUSE.getShort());
		InfoAuditTestSupport.simple().save(freeze);
		assertEquals("0002 Audit", waiting(pk));
		InfoManageCheckUI ui = open("0002");
		String codes = InfoAuditTestSupport.codes(ui);
		// codes ends each code with a comma, so "Audit," does not match inside "AuditAll,". The
		// bar offers AuditAll but neither Check nor Audit.
		assertTrue(codes, codes.contains("AuditAll,") && !codes.contains("Check,") && !codes.contains("Audit,"));
		card(ui, pk);
		// The card shows the single freeze bill of the package.
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		assertTrue(ui.getButton("Audit").isEnabled());
		String shown = click(ui, "Audit", new String[] { "同意" });
		assertTrue(shown, shown.contains("流转至示例集团北京分公司机构汇总"));
		// After the Audit, the package moves on to the Sum step of the same org, 0002.
		assertEquals("0002 Sum", waiting(pk));
		Info_processVO p = process(info);
		assertEquals(Info_status.TO_PROCESS.getShort(), p.getInfo_status());
		assertEquals("同意", p.getProcess_opinion());
		// Ending the audits approves the freeze bill, which is expected to rewrite the person's
		// contr_status.
		assertEquals("[{contr_status=1}]", rows("select contr_status from eprk_person where pk_info_manage = '" + pk + "'").toString());
		assertEquals("[{process_business=提交}, {process_business=审核}]",
				rows("select process_business from eprk_info_manage_log where pk_info_process = '" + pk + "' order by serial_no").toString());
		// A package that has moved on no longer appears in this org's pending list.
		assertFalse(lists(ui, pk));
	}

	@Test
	public void backNeedsAnOpinionAndSendsTheTaskBackFreeAndOnlyPackagesOfOneTypeAreAuditedTogether() throws Exception {
		Info_manageVO info = handOn("Person", "0002", false, "202406", "退回甲");
		// A PersonIn package from the same org, used for the refusal of mixed business types.
		Info_manageVO other = handOn("PersonIn", "0002", false, "202406", "退回乙");
		InfoManageCheckUI ui = open("0002");
		select(ui, new String[] { info.getPk_info_manage(), other.getPk_info_manage() });
		assertTrue(click(ui, "AuditAll", new String[0]).contains("必须是同一业务类型的信息采集包才能一起审核"));
		card(ui, info.getPk_info_manage());
		// The first Back prompt gets an empty opinion and is refused with 请填写退回意见!; the retry
		// supplies 资料不全.
		String shown = click(ui, "Back", new String[] { "", "资料不全" });
		assertTrue(shown, shown.contains("请填写退回意见!"));
		Info_manageVO back = (Info_manageVO) InfoAuditTestSupport.simple().load(Info_manageVO.class, info.getPk_info_manage());
		// The sent-back task has no info_status and waits nowhere until it is committed again.
		assertNull(back.getInfo_status());
		assertEquals("资料不全", back.getProcess_opinion());
		assertEquals("", waiting(info.getPk_info_manage()));
		assertFalse(lists(ui, info.getPk_info_manage()));
		InfoAuditTestSupport.infoManage().commitAll(new Object[] { back });
		// Committing it again puts it back at 0002's Audit.
		assertEquals("0002 Audit", waiting(info.getPk_info_manage()));
	}

	/** SubmitTo offers the orgs of the later Audit steps (connect by over the steps); the list tells pending from done, also of a package sent back and pending here again. */
	@Test
	public void submitToSendsThePackageToTheAuditOfALaterOrgAndTheListTellsPendingFromDone() throws Exception {
		Info_manageVO info = handOn("Person", "0004", false, "202406", "跳转甲");
		String pk = info.getPk_info_manage();
		InfoManageCheckUI ui = open("0004");
		card(ui, pk);
		// FormAnswers picks 0002 in the org reference. refRows records the offered orgs, which
		// must exclude the current org 0004 and 0003, an org outside this package's steps.
		FormAnswers answers = FormAnswers.click(ui, "SubmitTo", new FormAnswers().refPk("0002"));
		assertTrue(answers.refRows, answers.refRows.contains("0002") && !answers.refRows.contains("0004") && !answers.refRows.contains("0003"));
		assertEquals("0002 Audit", waiting(pk));
		// The org_beprocess combo switches the list between 已处理 (done) and 待处理 (pending). Calling
		// select with no pks only queries again.
		JComboBox done = (JComboBox) ui.getInfoQueryCardPanel().getFieldJComponent("org_beprocess");
		done.setSelectedItem("已处理");
		select(ui, new String[0]);
		assertTrue(lists(ui, pk));
		done.setSelectedItem("待处理");
		select(ui, new String[0]);
		assertFalse(lists(ui, pk));
		// As 0002, the package is sent back through the screen's infoProcess, then recommitted by
		// 0004.
		as("0002");
		((InfoProcessImpl) ui.infoProcess).back(process(info));
		as("0004");
		InfoAuditTestSupport.infoManage().commitAll(new Object[] { InfoAuditTestSupport.simple().load(Info_manageVO.class, pk) });
		// Pending at 0004 again, the package must drop out of the done list.
		assertEquals("0004 Audit", waiting(pk));
		done.setSelectedItem("已处理");
		select(ui, new String[0]);
		assertFalse(lists(ui, pk));
	}

	/** The group sums (need_sum): it checks the packages reported to it instead of auditing them. */
	@Test
	public void anOrgThatSumsChecksPackages() {
		Info_manageVO info = handOn("Person", "0002", true, "202406", "核对甲");
		// The package was reported to the group, so it waits at 0001.
		InfoManageCheckUI ui = open("0001");
		select(ui, new String[] { info.getPk_info_manage() });
		String codes = InfoAuditTestSupport.codes(ui);
		assertTrue(codes, codes.contains("Check,") && !codes.contains("Audit,") && !codes.contains("AuditAll,"));
		// isCheckable is true for the unchecked selection and false once Check has set the checked
		// flag.
		assertTrue(ui.isCheckable());
		ui.onButtonClicked("Check");
		assertTrue(process(info).getChecked().booleanValue());
		select(ui, new String[] { info.getPk_info_manage() });
		assertFalse(ui.isCheckable());
	}
}
