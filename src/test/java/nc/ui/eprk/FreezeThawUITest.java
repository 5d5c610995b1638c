/*
 * Freeze and thaw bills are made in two ways. In the first, a person picked into a task at NORMAL
 * gets after_status PAUSE; a second Add in the same task proposes the same pair with cont_status
 * locked, and the person's stored status changes only when the task is approved. In the second,
 * import 15's check refuses a row whose person's status differs from the first row's, and exec of
 * the PAUSE person alone writes a bill from PAUSE to NORMAL.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nc.impl.eprk.FreezeThawImpl;
import nc.vo.eprk.Freeze_thawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;

import org.junit.Test;

/** 员工续期冻结、解冻: the status after follows the person's, later bills keep the first one's, approval, import 15. */
public class FreezeThawUITest {

	/**
	 * Short, because the form values are compared with equals, and an Integer 0 would not equal a
	 * Short 0.
	 */
	static final Short NORMAL = Short.valueOf((short) 0), PAUSE = Short.valueOf((short) 1);

	@Test
	public void aContributingPersonIsFrozenLaterBillsKeepTheFirstStatusAndApprovalWritesIt() {
		FreezeThawUI ui = (FreezeThawUI) ScreenTestSupport.open(FreezeThawUI.class);
		PersonVO p = PersoninfoAlterUITest.newPerson(ui.freezeThaw, "E2E01", "戊一", "11010119730101101");
		Info_manageVO info = PersoninfoAlterUITest.addInTask(ui, "FreezeThaw");
		PersoninfoAlterUITest.pick(ui, p.getPk_person());
		// pk_org is filled in when the person is picked.
		assertEquals("0002", ui.getBillForm().getValue("pk_org").toString());
		assertEquals(NORMAL, ui.getBillForm().getValue("cont_status"));
		assertEquals(PAUSE, ui.getBillForm().getValue("after_status"));
		assertEquals("", PersonUITest.click(ui, "Save", true));
		ui.onButtonClicked("Add");
		// The second Add, without picking anyone, carries the first bill's statuses.
		assertEquals(NORMAL, ui.getBillForm().getValue("cont_status"));
		assertEquals(PAUSE, ui.getBillForm().getValue("after_status"));
		assertFalse(ui.getBillForm().getFormModel().getFieldMetadata("cont_status").isEnabled());
		ui.onButtonClicked("Cancel");
		// Saving the bill leaves the person at NORMAL; the status is written only on approval.
		assertEquals(NORMAL, ((PersonVO) ui.freezeThaw.load(PersonVO.class, p.getPk_person())).getContr_status());
		((FreezeThawImpl) ui.freezeThaw).approve(info.getPk_info_manage());
		assertEquals(PAUSE, ((PersonVO) ui.freezeThaw.load(PersonVO.class, p.getPk_person())).getContr_status());
	}

	@Test
	public void importFifteenTakesPersonsOfOneStatusAndTurnsIt() {
		FreezeThawUI ui = (FreezeThawUI) ScreenTestSupport.open(FreezeThawUI.class);
		FreezeThawImpl service = (FreezeThawImpl) ui.freezeThaw;
		PersonVO frozen = PersoninfoAlterUITest.newPerson(service, "E2E02", "戊二", "11010119730202101");
		// The person is set to PAUSE, with empty child sets, and saved before the import.
		frozen.setContr_status(PAUSE);
		frozen.setPerson_contrset(new gbu.vo.foundation.base.ArraySet());
		frozen.setPerson_beneficiaryset(new gbu.vo.foundation.base.ArraySet());
		frozen.setPerson_fundset(new gbu.vo.foundation.base.ArraySet());
		frozen = (PersonVO) service.save(frozen);
		PersonVO normal = PersoninfoAlterUITest.newPerson(service, "E2E03", "戊三", "11010119730303101");
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "FreezeThaw", 1, null);
		List rows = new ArrayList();
		rows.add(new String[] { "身份证", frozen.getIdentity_no() });
		rows.add(new String[] { "身份证", normal.getIdentity_no() });
		String[] found = service.checkImport("15", rows, PersoninfoAlterUITest.params(info));
		// Row 1's person is PAUSE and row 2's is NORMAL, so row 2 breaks the same-status rule.
		assertTrue(found[0], found[0].contains("第2行: 同一个任务中人员的[缴费状态]必须相同"));
		// With only the PAUSE person left, exec succeeds.
		rows.remove(1);
		assertEquals("", service.execImport("15", rows, PersoninfoAlterUITest.params(info)));
		Freeze_thawVO bill = (Freeze_thawVO) ui.infoManage.getExportList(info.getPk_info_manage(), "FreezeThaw").get(0);
		assertEquals(PAUSE, bill.getCont_status());
		assertEquals(NORMAL, bill.getAfter_status());
	}
}
