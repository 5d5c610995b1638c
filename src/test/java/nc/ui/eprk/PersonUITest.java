/*
 * Drives the person-entry screen of a collection task from start to finish, the way a user would.
 * Helpers create a task through the task service, select it in the task list, open its card and
 * fill a new person. Every button is pressed through click, which answers each dialog and returns
 * what the dialogs showed. A task must be selected and its card opened before Add works. Commit
 * and InfoDelete act on the row selected in the list, so select runs again after each InfoReturn.
 * Imports are driven directly on PersonImpl with string rows: type "3" for persons and "31" for
 * their accounts.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jxl.Sheet;
import jxl.Workbook;

import nc.impl.eprk.PersonImpl;
import nc.vo.eprk.AssetsVO;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.InvestVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Rule_parameterVO;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.InvestCombRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.junit.Test;

/** 新增人员 in a collection task: defaults, rules, warnings, the task's figures and states, imports. */
public class PersonUITest {

	/** Runs the action answering each dialog yes (or no); returns the messages shown. */
	static String run(final boolean yes, Runnable action) {
		// One line is added per dialog, in the order the dialogs opened. An empty result therefore
		// means no dialog appeared, and the tests read that as a save or commit with no warning.
		final StringBuilder msgs = new StringBuilder();
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				// The first content-pane component is taken as the option pane. For any other kind
				// of dialog, the title is recorded in place of a message.
				Component c = d.getContentPane().getComponent(0);
				msgs.append(c instanceof JOptionPane ? ((JOptionPane) c).getMessage() : d.getTitle()).append('\n');
				// Answering no casts the component to JOptionPane, so a no answer only works for
				// option-pane dialogs.
				if (yes)
					ScreenTestSupport.YES.answer(d);
				else
					((JOptionPane) c).setValue(Integer.valueOf(JOptionPane.NO_OPTION));
			}
		}, action);
		return msgs.toString();
	}

	/**
	 * Returns the messages of every dialog opened while the screen handles the button with this
	 * code.
	 */
	static String click(final gbu.ui.foundation.frame.ToftPanel ui, final String code, boolean yes) {
		return run(yes, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
	}

	/** A new free task of the business type at the login org. */
	static Info_manageVO newInfo(gbu.itf.foundation.BaseBusiness infoManage, String type, int persons, String total) {
		// The saved copy is returned so its primary key can be used. A null total leaves
		// total_cash unset, which lets a commit go through without comparing totals. The task
		// belongs to org "0001", while the persons it holds belong to "0002".
		Info_manageVO info = new Info_manageVO();
		BusinesstypeRefVO t = new BusinesstypeRefVO();
		t.setPk(type);
		info.setPk_businesstype(t);
		info.setOperate_org(org("0001"));
		info.setApply_persons(Integer.valueOf(persons));
		info.setTotal_cash(total == null ? null : new BigDecimal(total));
		return (Info_manageVO) infoManage.save(info);
	}

	static OrgRefVO org(String pk) {
		OrgRefVO org = new OrgRefVO();
		org.setPk(pk);
		return org;
	}

	/** Selects the task in the list of tasks (queried again). */
	static void select(gbu.ui.foundation.base.clpc.BaseManagerUI ui, Info_manageVO info) {
		// The list is queried again so that a task saved through the service after the screen
		// opened shows up.
		ui.onButtonClicked("InfoQuery");
		BillTable t = ui.getInfoBillTable();
		// Rows are matched on the primary key in the model, and the model index is converted to a
		// view index because the view may be sorted. If no row matches, the selection is left
		// unchanged.
		for (int i = 0; i < t.getModel().getRowCount(); i++)
			if (info.getPk_info_manage().equals(((Info_manageVO) t.getModel().getObject(i)).getPk_info_manage()))
				t.getTable().setRowSelectionInterval(t.getTable().convertRowIndexToView(i), t.getTable().convertRowIndexToView(i));
	}

	/**
	 * The code is the key from its sixth character on. For example, "E_ACC1000" gets code "1000",
	 * which is the number the duplicate-account message quotes.
	 */
	static AccounttypeRefVO account(String pk) {
		AccounttypeRefVO acc = new AccounttypeRefVO();
		acc.setPk(pk);
		acc.setCode(pk.substring(5));
		return acc;
	}

	/** Fills a new person of '0002' (male) with one account and the whole fund in one combination, and the annual wage the group's rules use. */
	static void fill(PersonUI ui, String name, String id, String birthday) {
		// Add replaces the form object, so it must come before the fields are set.
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("name", name);
		ui.getBillForm().setValue("gender", Short.valueOf((short) 1));
		// Runs the screen's change handler as a user edit would, so anything it derives from the
		// gender is in place before saving.
		ui.afterFieldChanger("gender");
		ui.getBillForm().setValue("birthday", birthday);
		ui.getBillForm().setValue("identity_no", id);
		ui.getBillForm().setValue("pk_org", org("0002"));
		ui.getBillForm().setValue("join_plan_date", "2015-01-01");
		ui.getBillForm().setValue("last_wage_sum", new BigDecimal("120000"));
		// Child table 2 holds the fund combinations. It is cleared so the default lines from Add
		// give way to a single combination at 100% (ONE).
		ui.getBillForm().clearChildTable(2);
		InvestVO fund = (InvestVO) ui.newChildFormObject(ui.getBillForm().getFormObject(), 2);
		InvestCombRefVO comb = new InvestCombRefVO();
		comb.setPk("E_COMB01");
		comb.setCode("E01");
		fund.setPk_invest_comb(comb);
		fund.setInvest_percent(BigDecimal.ONE);
		ui.getBillForm().addLine(2, fund);
	}

	static void asset(PersonUI ui, String pk, String sum) {
		// Child table 0 holds the accounts, 1 the beneficiaries and 2 the fund combinations.
		AssetsVO a = (AssetsVO) ui.newChildFormObject(ui.getBillForm().getFormObject(), 0);
		a.setPk_accounttype(account(pk));
		a.setSum(new BigDecimal(sum));
		ui.getBillForm().addLine(0, a);
	}

	@Test
	public void newPersonTakesDefaultsCountsInItsTaskAndTheTaskCommitsOnceTotalsAgree() {
		final PersonUI ui = (PersonUI) ScreenTestSupport.open(PersonUI.class);
		// The task expects one person and a total of 500. The accounts entered below come to only
		// 300, so the first commit is refused.
		Info_manageVO info = newInfo(ui.infoManage, "Person", 1, "500");
		select(ui, info);
		ui.onButtonClicked("InfoCard");
		assertTrue(ui.getButton("Add").isEnabled());
		// Add's defaults come from the task and org "0002": the identity type, the statuses, the
		// task link, and one fund line per investment assignment.
		ui.onButtonClicked("Add");
		PersonVO vo = (PersonVO) ui.getBillForm().getFormObject();
		assertEquals("身份证", vo.getPk_identity_type().getName());
		assertEquals(Short.valueOf((short) 7), vo.getPerson_status());
		assertEquals(Short.valueOf((short) 0), vo.getContr_status());
		assertEquals(info.getPk_info_manage(), vo.getPk_info_manage().getPk_info_manage());
		assertEquals(ui.person.getInvestAssignInfo("0002").size(), vo.getPerson_fundset().size());
		// Cancel drops the defaulted bill before a complete person is filled in.
		ui.onButtonClicked("Cancel");
		fill(ui, "赵一", "110101198205051236", "1982-05-05");
		assertEquals(Integer.valueOf(60), ui.getBillForm().getValue("retire_age"));
		// a custom field the group defined for persons, saved with the person
		assertEquals("人员分类", ui.getBillForm().getFormComponentLabel("char_define9").getText());
		ui.getBillForm().setValue("char_define9", "A类");
		// a personal (4…) and a company account (3…) of '0002'
		asset(ui, "C_AT05", "100");
		asset(ui, "C_AT04", "200");
		assertEquals("", click(ui, "Save", true));
		assertEquals("A类", ((PersonVO) ui.person.load(PersonVO.class, ((PersonVO) ui.getBillObject()).getPk_person())).getChar_define9());
		// The shown task counts the new person, and its cash is 100 + 200 = 300, split by account
		// kind into 100 personal and 200 company.
		Info_manageVO shown = ui.getInfoBillObject();
		assertEquals(Integer.valueOf(1), shown.getRecord_persons());
		assertEquals(0, new BigDecimal("300").compareTo(shown.getRecord_cash()));
		assertEquals(0, new BigDecimal("100").compareTo(shown.getRecord_pcacc_cash()));
		assertEquals(0, new BigDecimal("200").compareTo(shown.getRecord_corpacc_cash()));

		ui.onButtonClicked("InfoReturn");
		select(ui, info);
		// Commit compares the task's total_cash (500) with the recorded 300 and refuses. The
		// stored status stays null.
		assertTrue(click(ui, "Commit", true).contains("的缴费总额和已录入缴费总额不一致"));
		assertNull(((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getInfo_status());
		ui.onButtonClicked("InfoCard");
		ui.onButtonClicked("InfoEdit");
		// Making the total 300 lets the same commit pass. That leaves the task TO_AUDIT with
		// billstatus 1, plus a process record stored under the task's key.
		ui.getInfoBillForm().setValue("total_cash", new BigDecimal("300"));
		ui.onButtonClicked("InfoSave");
		ui.onButtonClicked("InfoReturn");
		select(ui, info);
		assertEquals("", click(ui, "Commit", true));
		Info_manageVO stored = (Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage());
		assertEquals(Info_status.TO_AUDIT.getShort(), stored.getInfo_status());
		assertEquals(Short.valueOf((short) 1), stored.getBillstatus());
		Info_processVO process = (Info_processVO) ui.infoManage.load(Info_processVO.class, info.getPk_info_manage());
		assertEquals("InfoManage", process.getInfotype());
		assertEquals(Info_status.TO_AUDIT.getShort(), process.getInfo_status());
		// a task handed on: its bills stay as they are, it is neither committed again nor deleted
		ui.onButtonClicked("InfoCard");
		// Opened again, the committed task shows its one bill, but Add and Import are disabled.
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		assertFalse(ui.getButton("Add").isEnabled());
		assertFalse(ui.getButton("Import").isEnabled());
		ui.onButtonClicked("InfoReturn");
		select(ui, info);
		assertTrue(click(ui, "Commit", true).contains("已提交或作废"));
		assertTrue(click(ui, "InfoDelete", true).contains("已提交，不能删除"));
	}

	@Test
	public void validateGathersThePersonBeneficiaryAccountAndFundRules() {
		final PersonUI ui = (PersonUI) ScreenTestSupport.open(PersonUI.class);
		// A null total lets this test focus on the bill's own rules, leaving the task's figures
		// out of it.
		Info_manageVO info = newInfo(ui.infoManage, "Person", 1, null);
		select(ui, info);
		ui.onButtonClicked("InfoCard");
		fill(ui, "钱二", "110101198307071246", "1983-07-07");
		// The gender, retire age, email and wage below each break one rule. The two accounts share
		// code "1000" and so count as a duplicate.
		ui.getBillForm().setValue("gender", Short.valueOf((short) 2));
		ui.getBillForm().setValue("retire_age", null);
		ui.getBillForm().setValue("email", "qian@");
		ui.getBillForm().setValue("last_wage_sum", new BigDecimal("-1"));
		asset(ui, "E_ACC1000", "100");
		asset(ui, "E_ACC1000", "50");
		// Sequences 1 and 3 leave a gap. Sequence 1 also holds only 50%, so both the continuity
		// rule and the share rule fail.
		BeneficiaryVO son = beneficiary(ui, "钱小", (short) 1, "03", "0.5", 1);
		ui.getBillForm().addLine(1, son);
		ui.getBillForm().addLine(1, beneficiary(ui, "钱大", (short) 2, "05", "1", 3));
		// This second combination at 0.5, added to the 1 from fill, makes 1.5, so the investment
		// sum is refused.
		InvestVO fund = (InvestVO) ui.newChildFormObject(ui.getBillForm().getFormObject(), 2);
		InvestCombRefVO comb = new InvestCombRefVO();
		comb.setPk("E_COMB02");
		comb.setCode("E02");
		fund.setPk_invest_comb(comb);
		fund.setInvest_percent(new BigDecimal("0.5"));
		ui.getBillForm().addLine(2, fund);
		// A rule parameter for org "0002" that refers to p_telephone makes the telephone required.
		// It is deleted in the finally block so that other tests never see it.
		Rule_parameterVO param = new Rule_parameterVO();
		param.setPk_org("0002");
		param.setParameter("p_telephone*12");
		param = (Rule_parameterVO) ui.person.save(param);
		String msg;
		try {
			msg = click(ui, "Save", true);
		} finally {
			ui.person.delete(param);
		}
		String[] expected = { "[联系电话]是规则参数，不能为空", "[退休年龄]不能为空", "[个人年工资总额]必须大于等于0", "[Email]格式不正确", "受益人（钱小）[是员工的]关系不正确",
				"受益人（钱大）[是员工的]关系不正确", "[受益顺序]必须是连续的", "受益顺序（1）的[受益份额]之和必须为100%", "[缴费账户号]（1000）不能重复",
				"各投资比例之和应为100" };
		for (int i = 0; i < expected.length; i++)
			assertTrue(expected[i] + " in " + msg, msg.contains(expected[i]));
		// Every rule failure is collected into one message and nothing is saved: there is no bill,
		// and the task still counts 0 persons.
		assertNull(ui.getBillObject());
		assertEquals(Integer.valueOf(0), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getRecord_persons());
	}

	static BeneficiaryVO beneficiary(PersonUI ui, String name, short gender, String relation, String percent, int seq) {
		BeneficiaryVO b = (BeneficiaryVO) ui.newChildFormObject(ui.getBillForm().getFormObject(), 1);
		b.setName(name);
		b.setGender(Short.valueOf(gender));
		Identity_typeRefVO none = new Identity_typeRefVO();
		none.setPk("0001AA1000000600IK7N");
		none.setName("无证件");
		b.setPk_identity_type(none);
		b.setRelation(relation);
		b.setPercent(new BigDecimal(percent));
		b.setSequence(Integer.valueOf(seq));
		return b;
	}

	@Test
	public void beforeSaveWarnsOfAKnownIdNumberAndABirthdayItDoesNotHoldAndSavesOnlyOnYes() {
		// The first fill repeats the name and ID number of an existing person, which is refused
		// outright. The second fill uses the same number under another name with a different
		// birthday, which only draws warnings.
		final PersonUI ui = (PersonUI) ScreenTestSupport.open(PersonUI.class);
		Info_manageVO info = newInfo(ui.infoManage, "Person", 1, null);
		select(ui, info);
		ui.onButtonClicked("InfoCard");
		fill(ui, "张三", "110101198001011216", "1980-01-01");
		assertTrue(click(ui, "Save", true).contains("要新增的人员 张三 已经在[示例集团北京分公司]中存在"));
		ui.onButtonClicked("Cancel");
		// 张三's number under another name, a birthday the number does not hold
		fill(ui, "孙三", "110101198001011216", "1980-01-02");
		// Answering no to the warnings leaves the bill unsaved. The same save answered yes stores
		// the new person.
		String warning = click(ui, "Save", false);
		assertTrue(warning, warning.contains("系统中已存在[身份证]号码为 110101198001011216 的人员"));
		assertTrue(warning, warning.contains("[证件号码]与[出生日期]不符"));
		assertNull(ui.getBillObject());
		String again = click(ui, "Save", true);
		assertTrue(again, again.contains("系统中已存在[身份证]号码为"));
		assertEquals("孙三", ((PersonVO) ui.getBillObject()).getName());
	}

	@Test
	public void infoDeleteIsRefusedWhileItsPersonsHaveContributionsAndDiscardKeepsTheOpinion() {
		final PersonUI ui = (PersonUI) ScreenTestSupport.open(PersonUI.class);
		Info_manageVO info = newInfo(ui.infoManage, "Person", 1, null);
		// The person and his contribution are saved straight through the service, bypassing the
		// screen, so the task already has a person with contributions.
		PersonVO p = new PersonVO();
		p.setName("周四");
		p.setPk_info_manage(info);
		p.setPk_org(org("0002"));
		p = (PersonVO) ui.person.save(p);
		Contr_listVO contr = new Contr_listVO();
		contr.setPk_person(new PersonRefVO(p.getPk_person()));
		contr.setCash(BigDecimal.TEN);
		contr = (Contr_listVO) ui.person.save(contr);
		select(ui, info);
		// While a contribution exists, deleting the task is refused and the person is kept. Once
		// the contribution is gone, the delete removes the task together with its persons.
		String refused = click(ui, "InfoDelete", true);
		assertTrue(refused, refused.contains("存在缴费记录"));
		assertNotNull(ui.infoManage.load(PersonVO.class, p.getPk_person()));
		ui.person.delete(contr);
		select(ui, info);
		click(ui, "InfoDelete", true);
		assertNull(ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage()));
		assertNull(ui.infoManage.load(PersonVO.class, p.getPk_person()));

		Info_manageVO other = newInfo(ui.infoManage, "Person", 1, null);
		select(ui, other);
		// The discard dialog's text field takes the opinion. It is stored as process_opinion
		// alongside the DISCARD status.
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				field(d).setText("人数有误");
				ScreenTestSupport.YES.answer(d);
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("InfoDiscard");
			}
		});
		Info_manageVO stored = (Info_manageVO) ui.infoManage.load(Info_manageVO.class, other.getPk_info_manage());
		assertEquals(Info_status.DISCARD.getShort(), stored.getInfo_status());
		assertEquals("人数有误", stored.getProcess_opinion());
	}

	/**
	 * Searches depth-first and returns the first JTextField inside the container, or null if there
	 * is none.
	 */
	static JTextField field(Container c) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof JTextField)
				return (JTextField) comp;
			JTextField f = comp instanceof Container ? field((Container) comp) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** Export of the opened task into the file: its lines, the cells joined by commas (the first line the columns). */
	static List export(gbu.ui.foundation.base.clpc.BaseManagerUI ui, File file) throws Exception {
		// The export directory is saved first and restored in finally, whatever the export chooser
		// leaves behind.
		File dir = ClientENV.getInstance().getUserExportDir();
		try {
			assertEquals("[导出成功!]", FormAnswers.click(ui, "Export", new FormAnswers().file(file)).all());
		} finally {
			ClientENV.getInstance().setUserExportDir(dir);
		}
		// Reads the first sheet, joining each row's cells with commas. A cell missing a value adds
		// an empty string, so every line has as many fields as the sheet has columns.
		Workbook book = Workbook.getWorkbook(file);
		Sheet sheet = book.getSheet(0);
		List lines = new ArrayList();
		for (int r = 0; r < sheet.getRows(); r++) {
			StringBuffer line = new StringBuffer();
			for (int c = 0; c < sheet.getColumns(); c++)
				line.append(c == 0 ? "" : ",").append(sheet.getCell(c, r).getContents());
			lines.add(line.toString());
		}
		book.close();
		return lines;
	}

	@Test
	public void exportWritesThePersonsAsImportThreeReadsThemAgain() throws Exception {
		PersonUI ui = (PersonUI) ScreenTestSupport.open(PersonUI.class);
		// The first import row gives all 15 columns. The second stops after the join-plan date,
		// leaving the trailing fields empty.
		Info_manageVO info = newInfo(ui.infoManage, "Person", 2, null);
		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		List rows = new ArrayList();
		rows.add(new String[] { "冯九", "男", "1975-05-05", "身份证", "110101197505050038", "000101", "1998-07-01", "2000-01-01", "2010-01-01",
				"60", "90000", "010-1234", "f@e.cn", "北京", "100000" });
		rows.add(new String[] { "褚十", "女", "1978-08-08", "身份证", "11010119780808004X", "000101", "", "", "2012-01-01" });
		assertEquals("", ((PersonImpl) ui.person).execImport("3", rows, params));
		select(ui, info);
		ui.onButtonClicked("InfoCard");
		File file = new File(PaymentOrderTestSupport.folder(), "新增人员.xls");
		List lines = export(ui, file);
		assertEquals("姓名,性别,出生日期,证件类型,证件号码,所属机构编码,参加工作日期,进入单位日期,参加计划日期,退休年龄,个人年工资总额,联系电话,Email,联系地址,邮政编码",
				lines.get(0));
		// The export holds the header line and one line per person: 1 + 2 = 3.
		assertEquals(3, lines.size());
		assertTrue(lines.toString(), lines.toString().contains("冯九,男,1975-05-05,身份证,110101197505050038,000101,1998-07-01,2000-01-01,2010-01-01,60,"));

		// the persons deleted, the exported file gives them back through the import
		List bills = ui.infoManage.getExportList(info.getPk_info_manage(), "Person");
		for (int i = 0; i < bills.size(); i++)
			ui.person.delete(bills.get(i));
		DrawTestSupport.importFile(ui, file, 2);
		assertEquals(2, ui.infoManage.getExportList(info.getPk_info_manage(), "Person").size());
		assertEquals(new HashSet(lines), new HashSet(export(ui, new File(PaymentOrderTestSupport.folder(), "新增人员.xls"))));
	}

	@Test
	public void importThreeChecksAndStoresPersonsAndThirtyOneTheirAccounts() {
		PersonUI ui = (PersonUI) ScreenTestSupport.open(PersonUI.class);
		Info_manageVO info = newInfo(ui.infoManage, "Person", 2, null);
		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		List rows = new ArrayList();
		rows.add(new String[] { "吴五", "男", "1970-01-01", "身份证", "110101197001010016", "000101", "", "", "2010-01-01" });
		rows.add(new String[] { "郑六", "男", "1972-02-02", "身份证", "110101197202020026", "000109", "", "", "2010-13-01" });
		rows.add(new String[] { "吴五", "男", "1970-01-01", "身份证", "110101197001010016", "000101" });
		// The check returns errors in found[0] and warnings in found[1]. Messages number the rows
		// from 1, as "第N行".
		String[] found = ((PersonImpl) ui.person).checkImport("3", rows, params);
		assertTrue(found[0], found[0].contains("第2行: [所属机构编码]000109不是本机构或其下级机构"));
		assertTrue(found[0], found[0].contains("第2行: [参加计划日期]格式应为yyyy-MM-dd"));
		assertTrue(found[1], found[1].contains("第2行: 员工的[证件号码]与[性别]不符"));
		// Row 3 repeats row 1's ID number. It is reported against row 3 only, and row 1 stays
		// clean.
		assertTrue(found[0], found[0].contains("第3行: [证件号码]110101197001010016与第1行重复"));
		assertFalse(found[0], found[0].contains("第1行:"));
		// While errors remain, execImport returns the same error text as the check.
		assertEquals(found[0], ((PersonImpl) ui.person).execImport("3", rows, params));
		// With the duplicate removed and row 2 made valid, the import passes. It stores both
		// persons with the defaults Add would set.
		rows.remove(2);
		rows.set(1, new String[] { "郑六", "女", "1972-02-02", "身份证", "110101197202020026", "000101", "", "", "2010-01-01", "", "", "", "", "", "" });
		assertEquals("", ((PersonImpl) ui.person).execImport("3", rows, params));
		Info_manageVO stored = (Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage());
		assertEquals(Integer.valueOf(2), stored.getRecord_persons());
		List persons = ui.infoManage.getExportList(info.getPk_info_manage(), "Person");
		PersonVO wu = (PersonVO) persons.get(0);
		assertEquals("示例集团北京分公司", wu.getPk_org().getName());
		assertEquals(Integer.valueOf(60), wu.getRetire_age());
		assertEquals(Short.valueOf((short) 7), wu.getPerson_status());
		assertEquals(ui.person.getInvestAssignInfo("0002").size(), wu.getPerson_fundset().size());

		// Account rows name a person by identity type and number, followed by the account code and
		// the sum. The second row repeats 4001 for the same person.
		List assets = new ArrayList();
		assets.add(new String[] { "身份证", "110101197001010016", "4001", "120" });
		assets.add(new String[] { "身份证", "110101197001010016", "4001", "80" });
		assets.add(new String[] { "身份证", "110101199901010000", "3001", "80" });
		found = ((PersonImpl) ui.person).checkImport("31", assets, params);
		assertTrue(found[0], found[0].contains("第2行: [缴费账户号]（4001）不能重复"));
		assertTrue(found[0], found[0].contains("第3行: 本采集任务中没有"));
		// After the fix, 4001 carries 120 personal and 3001 carries 80 company, so the task
		// records 200 in total.
		assets.set(1, new String[] { "身份证", "110101197202020026", "3001", "80" });
		assets.remove(2);
		assertEquals("", ((PersonImpl) ui.person).execImport("31", assets, params));
		stored = (Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage());
		assertEquals(0, new BigDecimal("200").compareTo(stored.getRecord_cash()));
		assertEquals(0, new BigDecimal("120").compareTo(stored.getRecord_pcacc_cash()));
		assertEquals(0, new BigDecimal("80").compareTo(stored.getRecord_corpacc_cash()));
	}
}
