/*
 * Tests the renewal-contribution screen, where bills of persons' accounts are recorded under an
 * Info_manageVO task. openTask opens the screen on a task's card, task creates a task with its
 * personal and company amounts, and add saves one bill through the card's reference pickers. The
 * tests cover the account rules on entry, commit checks and discard, copying a month, and getting
 * and releasing calculated bills. They also cover the import layouts, export read back through
 * import, and the zipped payer download.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.sm.OrgVO;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;

import nc.impl.eprk.ContrListImpl;
import nc.ui.eprk.dialog.ObtainContrDetaiTableDialog;
import nc.ui.eprk.dialog.ObtainContrDetailDialog;
import nc.ui.eprk.ref.AccounttypeRef;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.Contr_detailVO;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Info_manageVO;

import org.junit.Test;

/** 续期缴费: a person's accounts in a task, the task's figures and commit checks, a month copied, calculated bills got, imports. */
public class ContrListUITest {

	/**
	 * Selects the task's row and switches to its card, where Add and the bill table act on that
	 * task.
	 */
	static ContrListUI openTask(Info_manageVO info) {
		ContrListUI ui = (ContrListUI) ScreenTestSupport.open(ContrListUI.class);
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		return ui;
	}

	/** Adds a bill through the card; the messages shown, all answered yes unless no. */
	static String add(final ContrListUI ui, final String person, final String account, String cash, boolean yes) {
		// Person and account are chosen through their reference panes rather than set as values,
		// so the checks made at pick time run.
		ui.onButtonClicked("Add");
		ContrTestSupport.pick(ui, "pk_person", new PersonRef(), person);
		ContrTestSupport.pick(ui, "pk_accounttype", new AccounttypeRef(), account);
		ui.getBillForm().setValue("cash", new BigDecimal(cash));
		return PersonUITest.click(ui, "Save", yes);
	}

	static Info_manageVO task(ContrListUI ui, int persons, String pcacc, String corpacc) {
		// The task's declared amount is the sum of the two, for example 500 and 720 give 1220. The
		// two amounts are then set and the saved copy is returned.
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "ContrList", persons, new BigDecimal(pcacc).add(new BigDecimal(corpacc)).toString());
		info.setPcacc_cash(new BigDecimal(pcacc));
		info.setCorpacc_cash(new BigDecimal(corpacc));
		return (Info_manageVO) ui.infoManage.save(info);
	}

	@Test
	public void aPersonPaysIntoOneCompanyAndOnePersonalAccountOfTheTask() {
		final ContrListUI ui = (ContrListUI) ScreenTestSupport.open(ContrListUI.class);
		Info_manageVO info = task(ui, 2, "500", "720");
		// Two bills for G_PSN01, in G_AT03 and G_AT04, make one recorded person, account types
		// 3001|4001, and recorded sums of 720 and 400.
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		assertEquals("", add(ui, "G_PSN01", "G_AT03", "720", true));
		assertEquals("", add(ui, "G_PSN01", "G_AT04", "400", true));
		Info_manageVO recorded = ui.getInfoBillObject();
		assertEquals(Integer.valueOf(1), recorded.getRecord_persons());
		assertEquals("3001|4001", recorded.getAccount_type());
		// compareTo is used rather than equals, so a scale difference such as 720 against 720.00
		// still counts as equal.
		assertEquals(0, new BigDecimal("720").compareTo(recorded.getRecord_corpacc_cash()));
		assertEquals(0, new BigDecimal("400").compareTo(recorded.getRecord_pcacc_cash()));

		// the same account twice is refused when picked; a second company account when saved
		ui.onButtonClicked("Add");
		ContrTestSupport.pick(ui, "pk_person", new PersonRef(), "G_PSN01");
		// PersonUITest.run returns the messages shown while picking; the refused account leaves
		// the field empty, and Cancel then drops the card.
		assertTrue(PersonUITest.run(true, new Runnable() {
			public void run() {
				ContrTestSupport.pick(ui, "pk_accounttype", new AccounttypeRef(), "G_AT03");
			}
		}).contains("同一个账户在同一个任务中不能存在多次缴费信息"));
		assertNull(ui.getBillForm().getValue("pk_accounttype"));
		ui.onButtonClicked("Cancel");
		assertTrue(add(ui, "G_PSN02", "G_AT07", "10", true).contains("一笔业务中只有一种员工企业账户和一种员工个人账户"));
		ui.onButtonClicked("Cancel");

		// no to a zero amount keeps it out; a frozen person is confirmed
		assertTrue(add(ui, "G_PSN02", "G_AT04", "0", false).contains("您是否确认[缴费金额(元)]为0"));
		ui.onButtonClicked("Cancel");
		// Only G_PSN01's two bills remain, because the zero bill was not saved.
		assertEquals(2, ui.getBillTable().getModel().getRowCount());
		assertTrue(add(ui, "G_PSN04", "G_AT04", "100", true).contains("冻结状态"));
		assertEquals(Integer.valueOf(2), ui.getInfoBillObject().getRecord_persons());

		// a discarded bill counts no more
		for (int i = 0; i < 3; i++)
			if ("G_PSN04".equals(((Contr_listVO) ui.getBillTable().getModel().getObject(i)).getPk_person().getPk()))
				ui.getBillTable().getTable().setRowSelectionInterval(ui.getBillTable().getTable().convertRowIndexToView(i),
						ui.getBillTable().getTable().convertRowIndexToView(i));
		// Discard acts on G_PSN04's bill, found among the three model rows and selected through
		// convertRowIndexToView, because the view's order may differ from the model's.
		PersonUITest.click(ui, "Discard", true);
		// The count is read from the reloaded task, which is back to 1 after Discard.
		assertEquals(Integer.valueOf(1), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getRecord_persons());
	}

	@Test
	public void commitChecksTheFiguresTheOtherTasksAndThePersonsWhoPayNothing() {
		final ContrListUI ui = (ContrListUI) ScreenTestSupport.open(ContrListUI.class);
		// The task declares 2 persons but only G_PSN01 has bills, so Commit is refused on the
		// person count and the status stays null.
		Info_manageVO info = task(ui, 2, "400", "720");
		ui.contrList.save(ContrTestSupport.bill(info, "G_PSN01", "0004", "G_AT03", "720"));
		ui.contrList.save(ContrTestSupport.bill(info, "G_PSN01", "0004", "G_AT04", "400"));
		PersonUITest.select(ui, info);
		assertTrue(PersonUITest.click(ui, "Commit", true).contains("[申请人数]与[已录入人数]不一致"));
		info = (Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage());
		assertNull(info.getInfo_status());
		// With the count set to 1, Commit names a serving person with no bills but still goes
		// through, moving the status to 2.
		info.setApply_persons(Integer.valueOf(1));
		ui.infoManage.save(info);
		PersonUITest.select(ui, info);
		String msg = PersonUITest.click(ui, "Commit", true);
		assertTrue(msg, msg.contains("的在职人员钱二(330101198807010028)没有缴费信息"));
		assertEquals(Short.valueOf((short) 2), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getInfo_status());

		// the person's account handed on in that task: another task is refused
		Info_manageVO other = task(ui, 1, "400", "0");
		ui.contrList.save(ContrTestSupport.bill(other, "G_PSN01", "0004", "G_AT04", "400"));
		PersonUITest.select(ui, other);
		// G_PSN01's G_AT04 already sits in the first task, which is committed but unfinished, so
		// this commit is refused.
		msg = PersonUITest.click(ui, "Commit", true);
		assertTrue(msg, msg.contains("在采集流水号为:" + info.getSerial_no() + " 的续期缴费任务中尚未完成"));
		assertNull(((Info_manageVO) ui.infoManage.load(Info_manageVO.class, other.getPk_info_manage())).getInfo_status());

		// the committed task is discarded with an opinion
		PersonUITest.select(ui, info);
		// InfoDiscard's prompt is answered with the opinion text, which is stored with status 5.
		ContrTestSupport.answer(new String[] { "重复缴费" }, new Runnable() {
			public void run() {
				ui.onButtonClicked("InfoDiscard");
			}
		});
		info = (Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage());
		assertEquals(Short.valueOf((short) 5), info.getInfo_status());
		assertEquals("重复缴费", info.getProcess_opinion());
	}

	@Test
	public void aMonthsTaskIsCopiedAndCalculatedBillsAreGotAndGivenBack() {
		// A 2-person task declaring 600 personal and 1080 company, 1680 in all.
		final ContrListUI ui = openTask(task((ContrListUI) ScreenTestSupport.open(ContrListUI.class), 2, "600", "1080"));
		// The month prompt is answered 209901 first, which is refused as after the current month,
		// and then 202401, which is copied into 4 rows recorded at 1680.
		String msg = ContrTestSupport.answer(new String[] { "209901", "202401" }, new Runnable() {
			public void run() {
				ui.onButtonClicked("GetMonthContr");
			}
		});
		assertTrue(msg, msg.contains("所选年月不能大于当前年月"));
		assertEquals(4, ui.getBillTable().getModel().getRowCount());
		assertEquals(0, new BigDecimal("1680").compareTo(ui.getInfoBillObject().getRecord_cash()));

		// got anew: the month's rows go, the bills of 202311 and 202312 of 0004 come in
		final List columns = new ArrayList();
		// Only 0004 is ticked in the org dialog. In the month table, row 0 is ticked for each
		// column whose name starts with 2023, and the column names are kept to check what was
		// offered. Any other dialog is answered yes.
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				if (d instanceof ObtainContrDetailDialog) {
					ExTreeNode[] nodes = ((ObtainContrDetailDialog) d).getOrgNodes();
					for (int i = 0; i < nodes.length; i++)
						nodes[i].setTag("0004".equals(((OrgVO) nodes[i].getVO()).getPk_org()));
					((ObtainContrDetailDialog) d).doOk();
				} else if (d instanceof ObtainContrDetaiTableDialog) {
					JTable t = (JTable) ContrTestSupport.find(d, JTable.class);
					for (int c = 0; c < t.getColumnCount(); c++) {
						columns.add(t.getColumnName(c));
						if (t.getColumnName(c).startsWith("2023"))
							t.getModel().setValueAt(Boolean.TRUE, 0, c);
					}
					((ObtainContrDetaiTableDialog) d).doOk();
				} else
					ScreenTestSupport.YES.answer(d);
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Obtain");
			}
		});
		assertTrue(columns.containsAll(java.util.Arrays.asList("202311", "202312")));
		Info_manageVO info = ui.getInfoBillObject();
		assertEquals(4, ui.getBillTable().getModel().getRowCount());
		// Getting the bills sets the task's month to 202312 and its total to 2400. G_CD01 is
		// marked as got (sumstatus 1) and carries this task's pk.
		assertEquals(0, new BigDecimal("2400").compareTo(info.getRecord_cash()));
		assertEquals("202312", info.getYearmoth());
		Contr_detailVO bill = (Contr_detailVO) ui.contrList.load(Contr_detailVO.class, "G_CD01");
		assertEquals(Short.valueOf((short) 1), bill.getSumstatus());
		assertEquals(info.getPk_info_manage(), bill.getPk_info_manage());

		// got again and the orgs not chosen: the bills are free again, the task empty
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			// Cancelling the org dialog is what chooses no org; every confirmation is answered
			// yes.
			public void answer(JDialog d) {
				if (d instanceof ObtainContrDetailDialog)
					((ObtainContrDetailDialog) d).doCancel();
				else
					ScreenTestSupport.YES.answer(d);
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Obtain");
			}
		});
		assertEquals(0, ui.getBillTable().getModel().getRowCount());
		assertEquals(Short.valueOf((short) 0), ((Contr_detailVO) ui.contrList.load(Contr_detailVO.class, "G_CD01")).getSumstatus());
	}

	@Test
	public void importsTakePersonsByIdentityOrCodeAndTheirAccountColumns() {
		ContrListUI ui = (ContrListUI) ScreenTestSupport.open(ContrListUI.class);
		// checkImport and execImport are called on the service directly, with rows as string
		// arrays and the task pk in params; the first argument names the import layout.
		ContrListImpl service = (ContrListImpl) ui.contrList;
		Info_manageVO info = task(ui, 2, "0", "0");
		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		List rows = new ArrayList();
		// Row 1 is valid. Rows 2 to 4 carry a name that does not match the identity, a second
		// account against the one-company-one-personal rule, and an identity not found under the
		// org. Each is reported by its row number.
		rows.add(new String[] { "身份证", "330101198203150016", "赵一", "3001", "720", "800", "80" });
		rows.add(new String[] { "身份证", "330101198807010028", "钱三", "4001", "200" });
		rows.add(new String[] { "身份证", "330101198203150016", "赵一", "3002", "-1" });
		rows.add(new String[] { "身份证", "110101199901010000", "某人", "3001", "1" });
		String errors = service.checkImport("18", rows, params)[0];
		assertTrue(errors, errors.contains("第2行: [姓名]钱三与人员档案不符"));
		assertTrue(errors, errors.contains("第3行: 一笔业务中只有一种员工企业账户和一种员工个人账户"));
		assertTrue(errors, errors.contains("第4行: 本机构及下级机构中没有"));
		// With the bad rows execImport returns a non-empty result; with row 1 alone it returns
		// empty.
		assertTrue(service.execImport("18", rows, params).length() > 0);
		assertEquals("", service.execImport("18", rows.subList(0, 1), params));

		// 招行: the task's company account and the first personal one; by person code; the login org's account columns
		rows.clear();
		rows.add(new String[] { "钱二", "身份证", "330101198807010028", "360", "200" });
		assertEquals("", service.execImport("28", rows, params));
		rows.clear();
		rows.add(new String[] { "G001", "赵一", "3001", "5" });
		// The person already holds account 3001 in this task from row 1 of the first import, so
		// this row is refused.
		assertTrue(service.checkImport("29", rows, params)[0].contains("同一个账户在同一个任务中不能存在多次缴费信息"));
		// finally restores org 0001 so that later code keeps the usual login org even if the
		// import throws.
		gbu.ui.foundation.util.ClientENV.getInstance().setPk_org("0004");
		try {
			rows.clear();
			rows.add(new String[] { "身份证", "330101199001010049", "周四", "", "", "100", "", "50" });
			assertEquals("", service.execImport("32", rows, params));
		} finally {
			gbu.ui.foundation.util.ClientENV.getInstance().setPk_org("0001");
		}
		// Three persons are recorded, and 720 from layout 18, 360 and 200 from layout 28, and 100
		// and 50 from layout 32 give 1430. G_PSN01's bill keeps the tax of 80 from row 1's last
		// column.
		info = (Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage());
		assertEquals(Integer.valueOf(3), info.getRecord_persons());
		assertEquals(0, new BigDecimal("1430").compareTo(info.getRecord_cash()));
		Contr_listVO first = (Contr_listVO) ui.contrList.query("from Contr_listVO vo where vo.pk_info_manage.pk_info_manage = '"
				+ info.getPk_info_manage() + "' and vo.pk_person.pk = 'G_PSN01'").get(0);
		assertEquals(0, new BigDecimal("80").compareTo(first.getCash_tax()));
	}

	@Test
	public void exportWritesTheBillsAsImportEighteenReadsThemAgain() throws Exception {
		ContrListUI ui = (ContrListUI) ScreenTestSupport.open(ContrListUI.class);
		// One-person task. G_PSN02's company bill gets a pre-tax amount of 800 and a tax of 80, so
		// its export line fills all seven columns.
		Info_manageVO info = task(ui, 1, "400", "720");
		Contr_listVO company = ContrTestSupport.bill(info, "G_PSN02", "0004", "G_AT03", "720");
		company.setCash_before(new BigDecimal("800"));
		company.setCash_tax(new BigDecimal("80"));
		ui.contrList.save(company);
		ui.contrList.save(ContrTestSupport.bill(info, "G_PSN02", "0004", "G_AT04", "400"));
		// a discarded bill is left out
		((ContrListImpl) ui.contrList).discard(ui.contrList.save(ContrTestSupport.bill(info, "G_PSN01", "0004", "G_AT04", "50")));
		ui = openTask(info);
		File file = new File(PaymentOrderTestSupport.folder(), "续期缴费.xls");
		// The export skips the discarded G_PSN01 bill, so its three lines are the header and
		// G_PSN02's two bills.
		List lines = PersonUITest.export(ui, file);
		assertEquals("证件类型,证件号码,姓名,账户编码,缴费金额,税前缴费金额,税额", lines.get(0));
		assertEquals(3, lines.size());
		assertTrue(lines.toString(), lines.contains("身份证,330101198807010028,钱二,3001,720,800,80"));

		// the bills deleted, the exported file gives them back through the import
		List bills = ui.contrList.query("from Contr_listVO vo where vo.pk_info_manage.pk_info_manage = '" + info.getPk_info_manage()
				+ "' and vo.pk_person.pk = 'G_PSN02'");
		for (int i = 0; i < bills.size(); i++)
			ui.contrList.delete(bills.get(i));
		// After G_PSN02's bills are deleted, importing the exported file restores them, and
		// exporting again gives the same set of lines regardless of order.
		DrawTestSupport.importFile(ui, file, 2);
		assertEquals(Integer.valueOf(1), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getRecord_persons());
		assertEquals(new HashSet(lines), new HashSet(PersonUITest.export(ui, new File(PaymentOrderTestSupport.folder(), "续期缴费.xls"))));
	}

	@Test
	public void thePayersAreDownloadedZippedAndTheContributionQueryOpens() throws Exception {
		// DownloadContrlist is pointed at a temp zip deleted beforehand. The entry
		// Contrlist_Person.xls is read from row 1 on, and column 2 gathers the person codes.
		final ContrListUI ui = openTask(task((ContrListUI) ScreenTestSupport.open(ContrListUI.class), 1, "0", "0"));
		final File file = new File(System.getProperty("java.io.tmpdir"), "G缴费人员信息.zip");
		file.delete();
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				JFileChooser chooser = (JFileChooser) ContrTestSupport.find(d, JFileChooser.class);
				if (chooser == null) {
					ScreenTestSupport.YES.answer(d);
					return;
				}
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("DownloadContrlist");
			}
		});
		ZipFile zip = new ZipFile(file);
		jxl.Workbook book = jxl.Workbook.getWorkbook(zip.getInputStream(zip.getEntry("Contrlist_Person.xls")));
		String codes = "";
		for (int r = 1; r < book.getSheet(0).getRows(); r++)
			codes += book.getSheet(0).getCell(2, r).getContents() + ",";
		zip.close();
		assertTrue(codes, codes.contains("G001,G002,G003,G004,G007,G008,G009,"));

		// ContrQuery opens a frame through the desktop, so a desktop is created when none exists.
		// The newest open frame is taken as the query's and is disposed after its title is
		// checked.
		if (DeskTop.desktop == null)
			DeskTop.desktop = new DeskTop();
		ui.onButtonClicked("ContrQuery");
		JFrame frame = (JFrame) DeskTop.desktop.getOpenning_frame().get(DeskTop.desktop.getOpenning_frame().size() - 1);
		assertEquals("缴费查询", frame.getTitle());
		frame.dispose();
	}
}
