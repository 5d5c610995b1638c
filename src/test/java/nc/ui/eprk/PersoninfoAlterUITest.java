/*
 * Drives the screen for general person-information changes. newPerson stores an approved person
 * straight through a service. pick and edit set form fields and then run the screen's change
 * handler, so each edit adds or removes a change row and colours the field's label. addInTask
 * opens a new task and starts a bill in it, so pick and edit work on that bill. The person's own
 * record changes only when approve runs on the task. Import "1" reads rows made of identity type,
 * ID number, change item and new value.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.util.foundation.PublicCheck;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import jxl.Sheet;
import jxl.Workbook;

import nc.impl.eprk.PersonImpl;
import nc.impl.eprk.PersoninfoAlterImpl;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Personinfo_alterVO;
import nc.vo.eprk.Personinfo_alter_bVO;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.refvo.Identity_typeRefVO;

import org.junit.Test;

/** 一般信息变更: each changed field a change row with a red label, no change refused, the change file, approval, import 1. */
public class PersoninfoAlterUITest {

	/** An approved person of '0002' in service (contributing, with the annual wage the group's rules use), his ID number made of id17 (its gender too). */
	static PersonVO newPerson(BaseBusiness service, String code, String name, String id17) {
		// Status 0 is passed on as person_status.
		return newPerson(service, code, name, id17, (short) 0);
	}

	/** As newPerson, in the status. */
	static PersonVO newPerson(BaseBusiness service, String code, String name, String id17, short status) {
		PersonVO p = new PersonVO();
		p.setCode(code);
		p.setName(name);
		// The 17th character sets the gender: odd gives 1 and even gives 2. For example,
		// "11010119700101101" ends in '1', which gives 1.
		p.setGender(Short.valueOf((short) ((id17.charAt(16) - '0') % 2 == 1 ? 1 : 2)));
		// Characters 7 to 14 give the birthday. For example, "19700101" gives "1970-01-01".
		p.setBirthday(id17.substring(6, 10) + "-" + id17.substring(10, 12) + "-" + id17.substring(12, 14));
		Identity_typeRefVO type = new Identity_typeRefVO();
		type.setPk(PersonImpl.ID_CARD);
		p.setPk_identity_type(type);
		// The check character from PublicCheck is appended, turning the 17 characters into the
		// full 18-character number.
		p.setIdentity_no(id17 + PublicCheck.getVerify(id17));
		p.setPk_org(PersonUITest.org("0002"));
		p.setJoin_plan_date("2010-01-01");
		p.setEffect_date("2010-01-01");
		p.setRetire_age(Integer.valueOf(60));
		p.setLast_wage_sum(new java.math.BigDecimal("120000"));
		p.setPerson_status(Short.valueOf(status));
		p.setContr_status(Short.valueOf((short) 0));
		p.setBillstatus(Short.valueOf((short) 5));
		return (PersonVO) service.save(p);
	}

	/** The person picked in the form, as the picker sets him. */
	static void pick(BaseBillUI ui, String pk_person) {
		PersonRef ref = new PersonRef();
		// The picker's value object is loaded from the key, so the form receives the same value a
		// real pick would give it.
		ref.setPkValue(pk_person);
		edit(ui, "pk_person", ref.getVO());
	}

	/** A user's change of the field. */
	static void edit(BaseBillUI ui, String field, Object value) {
		ui.getBillForm().setValue(field, value);
		// Without this call, the handler would not add change rows or colour labels for the field.
		ui.afterFieldChanger(field);
	}

	/** Opens a new free task of the screen's type and starts a new bill in it. */
	static Info_manageVO addInTask(gbu.ui.foundation.base.clpc.BaseManagerUI ui, String type) {
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, type, 1, null);
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("Add");
		return info;
	}

	static Map params(Info_manageVO info) {
		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		return params;
	}

	@Test
	public void aSeededPersonHasTheAnnualWageTheGroupsRulesUseAndIsChanged() {
		PersoninfoAlterUI ui = (PersoninfoAlterUI) ScreenTestSupport.open(PersoninfoAlterUI.class);
		// Picks a person already held by the test data. Saving must not complain that a rule
		// parameter is empty.
		addInTask(ui, "PersoninfoAlter");
		pick(ui, "E_PSN01");
		edit(ui, "telephone", "13800000009");
		String msgs = PersonUITest.click(ui, "Save", true);
		assertFalse(msgs, msgs.contains("是规则参数"));
		assertEquals("13800000009", ((Personinfo_alterVO) ui.getBillObject()).getTelephone());
	}

	@Test
	public void eachChangedFieldIsARowWithARedLabelAndTheApprovedTaskWritesThePerson() throws Exception {
		final PersoninfoAlterUI ui = (PersoninfoAlterUI) ScreenTestSupport.open(PersoninfoAlterUI.class);
		PersonVO p = newPerson(ui.personinfoAlter, "E2A01", "甲一", "11010119700101101");
		final Info_manageVO info = addInTask(ui, "PersoninfoAlter");
		pick(ui, p.getPk_person());
		assertEquals("0002", ui.getBillForm().getValue("pk_org").toString());
		assertEquals("E2A01", ui.getBillForm().getValue("code"));
		// A bill in which no field differs from the person is refused.
		assertTrue(PersonUITest.click(ui, "Save", true).contains("没有做任何的修改"));
		edit(ui, "telephone", "13800000001");
		assertEquals(1, ui.getBillForm().getChildBillTables()[0].getModel().getRowCount());
		assertEquals(Color.red, ui.getBillForm().getFormComponentLabel("telephone").getForeground());
		// The person's telephone is null, so setting it back to null removes the change row and
		// turns the label black again.
		edit(ui, "telephone", null);
		assertEquals(0, ui.getBillForm().getChildBillTables()[0].getModel().getRowCount());
		assertEquals(Color.black, ui.getBillForm().getFormComponentLabel("telephone").getForeground());
		edit(ui, "telephone", "13800000001");
		// The ID number ends in an odd digit, so gender 2 conflicts with it. This is only a
		// warning, answered yes.
		edit(ui, "gender", Short.valueOf((short) 2));
		// a gender the ID number does not hold is a warning: saved on yes
		assertTrue(PersonUITest.click(ui, "Save", true).contains("员工的[证件号码]与[性别]不符"));
		Personinfo_alterVO saved = (Personinfo_alterVO) ui.personinfoAlter.load(Personinfo_alterVO.class,
				((Personinfo_alterVO) ui.getBillObject()).getPk_personinfo_alter());
		Map rows = new HashMap();
		// Change rows are keyed by item label; alter_sub holds the new value.
		for (Object o : saved.getPersoninfo_alter_bset())
			rows.put(((Personinfo_alter_bVO) o).getAlter_item(), o);
		assertEquals("女", ((Personinfo_alter_bVO) rows.get("性别")).getAlter_sub());
		assertEquals("13800000001", ((Personinfo_alter_bVO) rows.get("电话")).getAlter_sub());
		assertEquals(Integer.valueOf(1), ui.getInfoBillObject().getRecord_persons());
		// a stored change edited again: its rows follow
		ui.onButtonClicked("Edit");
		edit(ui, "telephone", "13800000002");
		assertTrue(PersonUITest.click(ui, "Save", true).contains("员工的[证件号码]与[性别]不符"));
		saved = (Personinfo_alterVO) ui.personinfoAlter.load(Personinfo_alterVO.class, saved.getPk_personinfo_alter());
		assertEquals(2, saved.getPersoninfo_alter_bset().size());

		final File file = File.createTempFile("e2change", ".xls");
		// A file chooser, if found, gets the temporary file. Any other dialog is answered yes.
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				JFileChooser chooser = chooser(d);
				if (chooser == null) {
					ScreenTestSupport.YES.answer(d);
					return;
				}
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("ExportChangeField");
			}
		});
		Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
		// The sheet holds a header and one row per change, so 3 rows. The gender row shows the old
		// value "男" in column 4.
		assertEquals(3, sheet.getRows());
		assertEquals("甲一", sheet.getCell(0, 1).getContents());
		assertEquals("性别", sheet.getCell(3, 1).getContents());
		assertEquals("男", sheet.getCell(4, 1).getContents());
		file.delete();

		// the person is his own until the task is approved
		ui.onButtonClicked("InfoReturn");
		PersonUITest.select(ui, info);
		assertEquals("", PersonUITest.click(ui, "Commit", true));
		assertEquals(Info_status.TO_AUDIT.getShort(), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getInfo_status());
		// After commit the person still has a null telephone. Only approve writes the changes and
		// sets the bill status to 5.
		assertEquals(null, ((PersonVO) ui.personinfoAlter.load(PersonVO.class, p.getPk_person())).getTelephone());
		((PersoninfoAlterImpl) ui.personinfoAlter).approve(info.getPk_info_manage());
		PersonVO changed = (PersonVO) ui.personinfoAlter.load(PersonVO.class, p.getPk_person());
		assertEquals("13800000002", changed.getTelephone());
		assertEquals(Short.valueOf((short) 2), changed.getGender());
		assertEquals(Short.valueOf((short) 5), ((Personinfo_alterVO) ui.personinfoAlter.load(Personinfo_alterVO.class, saved.getPk_personinfo_alter()))
				.getBillstatus());
	}

	/**
	 * Searches depth-first and returns the first JFileChooser inside the container, or null if
	 * there is none.
	 */
	static JFileChooser chooser(java.awt.Container c) {
		for (java.awt.Component comp : c.getComponents()) {
			if (comp instanceof JFileChooser)
				return (JFileChooser) comp;
			JFileChooser f = comp instanceof java.awt.Container ? chooser((java.awt.Container) comp) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	@Test
	public void validateRefusesABadEmailAndPostcodeTheCardShowsTheChangedLabelsAndAnotherTaskRefusesThePerson() {
		final PersoninfoAlterUI ui = (PersoninfoAlterUI) ScreenTestSupport.open(PersoninfoAlterUI.class);
		PersonVO p = newPerson(ui.personinfoAlter, "E2A02", "甲二", "11010119700202102");
		final Info_manageVO info = addInTask(ui, "PersoninfoAlter");
		pick(ui, p.getPk_person());
		// Both the email and the postcode fail, and both are reported in a single save.
		edit(ui, "email", "jia@");
		edit(ui, "postcode", "1000");
		String msg = PersonUITest.click(ui, "Save", true);
		assertTrue(msg, msg.contains("[Email]格式不正确"));
		assertTrue(msg, msg.contains("[邮政编码]必须为6位数字"));
		edit(ui, "email", "jia@example.com");
		edit(ui, "postcode", "100000");
		// a custom field of the group's persons, under its own name
		assertEquals("人员分类", ui.getBillForm().getFormComponentLabel("char_define9").getText());
		edit(ui, "char_define9", "二类");
		assertEquals("", PersonUITest.click(ui, "Save", true));
		// Reopened from the list, the card colours only the changed fields red. The unchanged
		// telephone stays black.
		ui.onButtonClicked("Return");
		ui.getBillTable().getTable().setRowSelectionInterval(0, 0);
		ui.onButtonClicked("Card");
		assertEquals(Color.red, ui.getBillForm().getFormComponentLabel("char_define9").getForeground());
		assertEquals(Color.red, ui.getBillForm().getFormComponentLabel("email").getForeground());
		assertEquals(Color.black, ui.getBillForm().getFormComponentLabel("telephone").getForeground());
		// another task refuses him while this one is open
		ui.onButtonClicked("InfoReturn");
		// A second task cannot take a person whose change is open in another task. The message
		// quotes that task's serial number, and the pick is cleared.
		addInTask(ui, "PersoninfoAlter");
		final String pk = p.getPk_person();
		msg = PersonUITest.run(true, new Runnable() {
			public void run() {
				pick(ui, pk);
			}
		});
		assertTrue(msg, msg.contains("采集流水号为:" + info.getSerial_no()));
		assertEquals(null, ui.getBillForm().getValue("pk_person"));
	}

	@Test
	public void importOneMakesABillAPersonWithARowAChangeIncludingCustomFields() {
		PersoninfoAlterUI ui = (PersoninfoAlterUI) ScreenTestSupport.open(PersoninfoAlterUI.class);
		PersoninfoAlterImpl service = (PersoninfoAlterImpl) ui.personinfoAlter;
		PersonVO p = newPerson(service, "E2A03", "甲三", "11010119700303103");
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "PersoninfoAlter", 1, null);
		List rows = new ArrayList();
		rows.add(new String[] { "身份证", p.getIdentity_no(), "电话", "010-12345678" });
		rows.add(new String[] { "身份证", p.getIdentity_no(), "性别", "未知" });
		rows.add(new String[] { "身份证", p.getIdentity_no(), "人员分类", "一类" });
		rows.add(new String[] { "身份证", p.getIdentity_no(), "出生日期", "1970/03/03" });
		rows.add(new String[] { "身份证", "110101190001010000", "电话", "1" });
		rows.add(new String[] { "身份证", p.getIdentity_no(), "姓名", "甲" });
		// Errors fall on rows 2, 4, 5 and 6; the telephone row and the custom-field row pass.
		String[] found = service.checkImport("1", rows, params(info));
		assertTrue(found[0], found[0].contains("第2行: [性别]不是可选的值"));
		assertTrue(found[0], found[0].contains("第4行: [出生日期]格式应为yyyy-MM-dd"));
		assertTrue(found[0], found[0].contains("第5行: 本机构及下级机构中没有"));
		assertTrue(found[0], found[0].contains("第6行: [变更项目]姓名不是可以变更的项目"));
		assertTrue(found[0], !found[0].contains("第1行") && !found[0].contains("第3行"));
		// Clearing index 1 drops row 2, leaving rows 1, 3, 4, 5 and 6. Clearing indexes 2 to 4
		// then drops rows 4, 5 and 6, leaving rows 1 and 3.
		rows.subList(1, 2).clear();
		rows.subList(2, 5).clear();
		// Both rows name the same person, so they make one bill with 2 change rows. Approval then
		// writes the custom field to the person.
		assertEquals("", service.execImport("1", rows, params(info)));
		List bills = ui.infoManage.getExportList(info.getPk_info_manage(), "PersoninfoAlter");
		assertEquals(1, bills.size());
		Personinfo_alterVO bill = (Personinfo_alterVO) bills.get(0);
		assertEquals("一类", bill.getChar_define9());
		assertEquals(2, bill.getPersoninfo_alter_bset().size());
		service.approve(info.getPk_info_manage());
		assertEquals("一类", ((PersonVO) service.load(PersonVO.class, p.getPk_person())).getChar_define9());
	}
}
