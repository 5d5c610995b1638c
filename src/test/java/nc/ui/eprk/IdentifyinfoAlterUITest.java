/*
 * Covers the key information change screen and its import id 4. The first test shows that saving
 * an unchanged person is refused, that a new 18-character number becomes a change row, and that
 * approval writes it to the person. The second test has three numbers refused: one another person
 * holds, one another open task has taken, and a 10-character one. The last two tests call
 * checkImport and execImport directly, with rows holding the ID type, the current number, a new
 * name and a new number at index 4.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gbu.util.foundation.PublicCheck;

import java.util.ArrayList;
import java.util.List;

import nc.impl.eprk.IdentifyinfoAlterImpl;
import nc.vo.eprk.Identifyinfo_alterVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;

import org.junit.Test;

/** 关键信息变更: name and ID changes, no change refused, the duplicate checks, approval, import 4. */
public class IdentifyinfoAlterUITest {

	@Test
	public void aNewIdNumberIsAChangeRowAndTheApprovedTaskWritesIt() {
		IdentifyinfoAlterUI ui = (IdentifyinfoAlterUI) ScreenTestSupport.open(IdentifyinfoAlterUI.class);
		PersonVO p = PersoninfoAlterUITest.newPerson(ui.identifyinfoAlter, "E2B01", "乙一", "11010119710101111");
		Info_manageVO info = PersoninfoAlterUITest.addInTask(ui, "IdentifyinfoAlter");
		PersoninfoAlterUITest.pick(ui, p.getPk_person());
		assertEquals("乙一", ui.getBillForm().getValue("name_sub"));
		assertTrue(PersonUITest.click(ui, "Save", true).contains("没有做任何的修改"));
		// The 17 digits plus PublicCheck.getVerify's result form a full 18-character number unused
		// by the person.
		String no = "11010119710101113" + PublicCheck.getVerify("11010119710101113");
		PersoninfoAlterUITest.edit(ui, "identity_no_sub", no);
		// The changed number appears as one row in the bill's child table.
		assertEquals(1, ui.getBillForm().getChildBillTables()[0].getModel().getRowCount());
		assertEquals("", PersonUITest.click(ui, "Save", true));
		Identifyinfo_alterVO saved = (Identifyinfo_alterVO) ui.getBillObject();
		// The saved bill keeps the person's old number as identity_no_before.
		assertEquals(p.getIdentity_no(), saved.getIdentity_no_before());
		((IdentifyinfoAlterImpl) ui.identifyinfoAlter).approve(info.getPk_info_manage());
		// Approval writes the new number onto the person.
		assertEquals(no, ((PersonVO) ui.identifyinfoAlter.load(PersonVO.class, p.getPk_person())).getIdentity_no());
	}

	@Test
	public void anotherPersonsNumberAndOneAnotherOpenTaskTakesAreRefused() {
		IdentifyinfoAlterUI ui = (IdentifyinfoAlterUI) ScreenTestSupport.open(IdentifyinfoAlterUI.class);
		PersonVO p = PersoninfoAlterUITest.newPerson(ui.identifyinfoAlter, "E2B02", "乙二", "11010119710202121");
		PersonVO q = PersoninfoAlterUITest.newPerson(ui.identifyinfoAlter, "E2B03", "乙三", "11010119710303131");
		PersonVO r = PersoninfoAlterUITest.newPerson(ui.identifyinfoAlter, "E2B04", "乙四", "11010119710404141");
		PersoninfoAlterUITest.addInTask(ui, "IdentifyinfoAlter");
		PersoninfoAlterUITest.pick(ui, p.getPk_person());
		// q already holds this number, so the save is refused.
		PersoninfoAlterUITest.edit(ui, "identity_no_sub", q.getIdentity_no());
		String msg = PersonUITest.click(ui, "Save", true);
		assertTrue(msg, msg.contains("系统中已存在[身份证]号码为 " + q.getIdentity_no() + " 的人员"));
		String free = "11010119710505151" + PublicCheck.getVerify("11010119710505151");
		PersoninfoAlterUITest.edit(ui, "identity_no_sub", free);
		// Once saved, p's open change has taken "free".
		assertEquals("", PersonUITest.click(ui, "Save", true));
		// the number p's open change takes is refused to r
		ui.onButtonClicked("InfoReturn");
		PersoninfoAlterUITest.addInTask(ui, "IdentifyinfoAlter");
		PersoninfoAlterUITest.pick(ui, r.getPk_person());
		// r asks for the number p's open change holds, which another task already uses.
		PersoninfoAlterUITest.edit(ui, "identity_no_sub", free);
		msg = PersonUITest.click(ui, "Save", true);
		assertTrue(msg, msg.contains("在其他的任务中,已经存在重复的[身份证]号码为" + free));
		// Ten characters fails the 15-or-18 length rule.
		PersoninfoAlterUITest.edit(ui, "identity_no_sub", "1101011971");
		msg = PersonUITest.click(ui, "Save", true);
		assertTrue(msg, msg.contains("[证件号码]长度必须为15位或18位"));
	}

	@Test
	public void importFourTakesTheNewNameAndNumberOfEachPerson() {
		IdentifyinfoAlterUI ui = (IdentifyinfoAlterUI) ScreenTestSupport.open(IdentifyinfoAlterUI.class);
		IdentifyinfoAlterImpl service = (IdentifyinfoAlterImpl) ui.identifyinfoAlter;
		PersonVO p = PersoninfoAlterUITest.newPerson(service, "E2B05", "乙五", "11010119710606161");
		PersonVO q = PersoninfoAlterUITest.newPerson(service, "E2B06", "乙六", "11010119710707171");
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "IdentifyinfoAlter", 2, null);
		List rows = new ArrayList();
		// Row 1 changes only p's name, to 乙伍.
		rows.add(new String[] { "身份证", p.getIdentity_no(), "乙伍" });
		// Row 2 asks to give q p's number, which the system already holds.
		rows.add(new String[] { "身份证", q.getIdentity_no(), "", "", p.getIdentity_no() });
		// Row 3 repeats q and changes nothing, so it gets two errors.
		rows.add(new String[] { "身份证", q.getIdentity_no() });
		String[] found = service.checkImport("4", rows, PersoninfoAlterUITest.params(info));
		assertTrue(found[0], found[0].contains("第2行: 系统中已存在[身份证]号码为 " + p.getIdentity_no()));
		assertTrue(found[0], found[0].contains("第3行: 人员重复") && found[0].contains("第3行: 没有做任何的修改"));
		assertTrue(found[0], !found[0].contains("第1行"));
		// Removes rows 2 and 3, leaving only row 1.
		rows.subList(1, 3).clear();
		assertEquals("", service.execImport("4", rows, PersoninfoAlterUITest.params(info)));
		Identifyinfo_alterVO bill = (Identifyinfo_alterVO) ui.infoManage.getExportList(info.getPk_info_manage(), "IdentifyinfoAlter").get(0);
		assertEquals("乙伍", bill.getName_sub());
		// A name-only change gives one child row, and the task counts one person.
		assertEquals(1, bill.getIdentifyinfo_alter_bset().size());
		assertEquals(Integer.valueOf(1), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getRecord_persons());
	}

	@Test
	public void twoRowsOfAnImportCannotGiveTwoPersonsOneNumber() {
		IdentifyinfoAlterUI ui = (IdentifyinfoAlterUI) ScreenTestSupport.open(IdentifyinfoAlterUI.class);
		IdentifyinfoAlterImpl service = (IdentifyinfoAlterImpl) ui.identifyinfoAlter;
		PersonVO p = PersoninfoAlterUITest.newPerson(service, "E2B07", "乙七", "11010119710808181");
		PersonVO q = PersoninfoAlterUITest.newPerson(service, "E2B08", "乙八", "11010119710909191");
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "IdentifyinfoAlter", 2, null);
		String no = "11010119711010101" + PublicCheck.getVerify("11010119711010101");
		List rows = new ArrayList();
		rows.add(new String[] { "身份证", p.getIdentity_no(), "", "", no });
		// Both rows ask for the same new number; row 1 passes alone, so only row 2 collides.
		rows.add(new String[] { "身份证", q.getIdentity_no(), "", "", no });
		String errors = service.checkImport("4", rows, PersoninfoAlterUITest.params(info))[0];
		assertTrue(errors, errors.startsWith("第2行: "));
	}
}
