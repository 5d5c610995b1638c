/*
 * Checks the collection-task screen and its InfoManageImpl service. The list shows only the login
 * org's tasks, and a new task gets a 12-digit serial number, bill status 0 and a null info status.
 * Reporting a task sends it to the upper org as TO_AUDIT. After that, and after a discard, the
 * service refuses save, commit and a second discard. refused runs an action through the screen's
 * process and turns the exception into the message text.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.vo.eprk.refvo.BusinesstypeRefVO;

import java.util.List;

import nc.impl.eprk.InfoManageImpl;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Info_status;

import org.junit.Test;

/** 信息采集: the login org's collection tasks, and the states a task goes through. */
public class InfoManageUITest {

	@Test
	public void listsTheLoginOrgsTasksAndANewTaskGetsASerialNumberAndTheFreeState() {
		final InfoManageUI ui = (InfoManageUI) ScreenTestSupport.open(InfoManageUI.class);
		// A task of org 0002 is saved on purpose, so the list check below can show that other
		// orgs' tasks are filtered out.
		Info_manageVO elsewhere = PersonUITest.newInfo(ui.infoManage, "Person", 1, null);
		elsewhere.setOperate_org(PersonUITest.org("0002"));
		ui.infoManage.save(elsewhere);
		ui.onButtonClicked("Refresh");
		int rows = ui.getBillTable().getModel().getRowCount();
		// Every listed row must belong to 0001, so the 0002 task cannot be among them.
		for (int i = 0; i < rows; i++)
			assertEquals("0001", ((Info_manageVO) ui.getBillTable().getModel().getObject(i)).getOperate_org().getPk());
		ui.onButtonClicked("Add");
		BusinesstypeRefVO type = new BusinesstypeRefVO();
		type.setPk("PersonIn");
		ui.getBillForm().setValue("pk_businesstype", type);
		ui.getBillForm().setValue("apply_persons", Integer.valueOf(3));
		// run returns the messages shown during Save, and an empty string means Save raised none.
		assertEquals("", PersonUITest.run(true, new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}));
		Info_manageVO saved = (Info_manageVO) ui.getBillObject();
		// The free state is bill status 0 with no info status at all.
		assertTrue(saved.getSerial_no().matches("\\d{12}"));
		assertEquals(Short.valueOf((short) 0), saved.getBillstatus());
		assertNull(saved.getInfo_status());
		assertEquals(rows + 1, ui.getBillTable().getModel().getRowCount());
	}

	@Test
	public void aReportedTaskGoesToTheUpperOrgAndAHandedOnOrDiscardedTaskIsNeitherChangedNorHandedOnAgain() {
		InfoManageUI ui = (InfoManageUI) ScreenTestSupport.open(InfoManageUI.class);
		InfoManageImpl service = (InfoManageImpl) ui.infoManage;
		Info_manageVO info = PersonUITest.newInfo(service, "Person", 1, null);
		info.setOperate_org(PersonUITest.org("0002"));
		info = (Info_manageVO) service.save(info);
		// Reporting the 0002 task records 0001 as the org it was last sent to and sets TO_AUDIT.
		Info_manageVO reported = (Info_manageVO) service.reportAll(new Object[] { info })[0];
		assertEquals("0001", reported.getLastaudit_org());
		assertEquals(Info_status.TO_AUDIT.getShort(), reported.getInfo_status());
		// Once reported, the task can no longer be changed through save.
		assertTrue(refused(ui, "save", info).contains("已提交或作废，不能修改"));
		Info_manageVO discarded = (Info_manageVO) service.discard(reported);
		assertEquals(Info_status.DISCARD.getShort(), discarded.getInfo_status());
		assertTrue(refused(ui, "commitAll", new Object[] { discarded }).contains("不能再提交"));
		assertTrue(refused(ui, "discard", discarded).contains("不能作废"));
		// The discarded task has no records to export, so the list comes back empty.
		List none = service.getExportList(info.getPk_info_manage(), "Person");
		assertEquals(0, none.size());
	}

	/**
	 * Returns the RuntimeException message, or "" when the action went through, so callers can
	 * test the refusal text with contains.
	 */
	private static String refused(InfoManageUI ui, String action, Object arg) {
		try {
			ui.process(action, new Object[] { arg });
		} catch (RuntimeException e) {
			return e.getMessage();
		}
		return "";
	}
}
