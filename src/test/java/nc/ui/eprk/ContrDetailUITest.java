/*
 * Exercises the contribution calculation screen through its calculate dialog. calculate fills the
 * dialog's month field and org selection, clicks OK later on the event queue, and collects the
 * text of every other dialog met. The tests check one bill's per-account amounts and the error log
 * after calculating two orgs. They also check that an edit leaves a version in the change log, and
 * that a bill taken by a task can be neither recalculated nor deleted.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.UITextField;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import nc.ui.eprk.dialog.AddMultiOrgPanel;
import nc.ui.eprk.dialog.ContrDetailCalDialog;
import nc.vo.eprk.Contr_detailVO;
import nc.vo.eprk.Contr_detail_errVO;
import nc.vo.eprk.Contr_person_detailVO;
import nc.vo.eprk.Contr_person_detail_errVO;

import org.junit.Test;

/** 缴费计算: a month's bill of each chosen org by its contribution rules, the failures' log, bills got by a task kept. */
public class ContrDetailUITest {

	/**
	 * Calculates the month for the orgs in the dialog; the messages shown. A refusal of the dialog's OK is shown while
	 * the dialog stays open ("(open)" noted), then the dialog is cancelled.
	 */
	static String calculate(final ContrDetailUI ui, final String month, final String[] orgs) {
		final StringBuilder msgs = new StringBuilder();
		// A one-slot array lets the anonymous answer remember the calculate dialog, which later
		// error dialogs need in order to tell whether OK was refused.
		final ContrDetailCalDialog[] cal = new ContrDetailCalDialog[1];
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				msgs.append(ContrTestSupport.msg(d)).append('\n');
				if (!(d instanceof ContrDetailCalDialog)) {
					ContrTestSupport.yes(d);
					// An error dialog closing while the calculate dialog still shows means OK was
					// refused; "(open)" is noted and the dialog is cancelled so that the button's
					// call can return.
					if ("错误".equals(d.getTitle()) && cal[0].isShowing()) {
						msgs.append("(open)\n");
						cal[0].doCancel();
					}
					return;
				}
				final ContrDetailCalDialog dialog = cal[0] = (ContrDetailCalDialog) d;
				((UITextField) ContrTestSupport.find(d, UITextField.class)).setText(month);
				((AddMultiOrgPanel) ContrTestSupport.find(d, AddMultiOrgPanel.class)).setSelected(new HashSet(Arrays.asList(orgs)));
				// later, as the user's click, so that the question OK may ask is answered too
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dialog.getOkBtn().doClick();
					}
				});
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Calculate");
			}
		});
		return msgs.toString();
	}

	@Test
	public void eachOrgsMonthIsCalculatedByItsRulesAndAFailureIsLogged() {
		final ContrDetailUI ui = (ContrDetailUI) ScreenTestSupport.open(ContrDetailUI.class);
		String msg = calculate(ui, "202405", new String[] { "0004", "0003" });
		// Of orgs 0004 and 0003, one succeeds and one fails, so only one bill is in the table.
		assertTrue(msg, msg.contains("有1个机构缴费计算成功!\n有1个机构缴费计算失败!"));
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		Contr_detailVO bill = (Contr_detailVO) ui.getBillTable().getModel().getObject(0);
		assertEquals(ui.contrDetail.getDate(), bill.getCaculate_date());
		// Keys each person row by person pk, or "-" when it has none, followed by the account type
		// code, with cash/cash_tax as the value. For example, G_PSN01 with account 3001 gives the
		// key G_PSN013001.
		Map cash = new HashMap();
		for (Iterator it = bill.getContr_person_detailset().iterator(); it.hasNext();) {
			Contr_person_detailVO row = (Contr_person_detailVO) it.next();
			cash.put((row.getPk_person() == null ? "-" : row.getPk_person().getPk()) + row.getPk_accounttype().getCode(), row.getCash() + "/" + row.getCash_tax());
		}
		// 120000 a year: 8% of 10000 before tax less 0.8% tax, 4% after tax; the public account's 2000
		assertEquals("720.00/80.00", cash.get("G_PSN013001"));
		assertEquals("400.00/0.00", cash.get("G_PSN014001"));
		assertEquals("180.00/20.00", cash.get("G_PSN093001"));
		assertEquals("2000.00/0.00", cash.get("-2002"));
		assertEquals(9, cash.size());
		// Calculate is recorded as the last executed button, so DeleteAllConditioned asks for a
		// query first.
		assertTrue(ui.getLastExcuteButton().equals("Calculate") && PersonUITest.click(ui, "DeleteAllConditioned", true).contains("请先查询"));

		// again: the calculated org is asked for and its bill replaced
		msg = calculate(ui, "202405", new String[] { "0004" });
		// Recalculating 0004 asks about its existing month and calculate answers yes, so the
		// stored bill is replaced by one with a new pk and 202405 of 0004 still has a single bill.
		assertTrue(msg, msg.contains("有1个机构202405的缴费已经计算过"));
		List bills = ui.contrDetail.query("from Contr_detailVO vo where vo.pk_org.pk = '0004' and vo.period = '202405'");
		assertEquals(1, bills.size());
		assertTrue(!bill.getPk_contr_detail().equals(((Contr_detailVO) bills.get(0)).getPk_contr_detail()));

		// the month's log: the org without wages
		ContrTestSupport.answer(new String[] { "202405" }, new Runnable() {
			public void run() {
				ui.onButtonClicked("CaculateErrLog");
			}
		});
		// The log screen is found among showing windows and its window is disposed; its table is
		// read after that.
		ContrDetailErrUI log = null;
		for (Window w : Window.getWindows())
			if (w.isShowing() && ContrTestSupport.find((JDialog) w, ContrDetailErrUI.class) != null) {
				log = (ContrDetailErrUI) ContrTestSupport.find((JDialog) w, ContrDetailErrUI.class);
				w.dispose();
			}
		assertNotNull(log);
		assertEquals(1, log.getBillTable().getModel().getRowCount());
		Contr_detail_errVO err = (Contr_detail_errVO) log.getBillTable().getModel().getObject(0);
		assertEquals("0003", err.getPk_org().getPk());
		// Joins every person error message of the log before searching it for the
		// missing-parameter error.
		String text = "";
		for (Iterator it = err.getContr_person_detail_errset().iterator(); it.hasNext();)
			text += ((Contr_person_detail_errVO) it.next()).getErr_message();
		assertTrue(text, text.contains("吴五: 规则[月缴费基数]的参数[年工资总额]没有值"));
	}

	@Test
	public void anEditedBillLeavesAChangeRecordItsChangeLogLinkShows() {
		final ContrDetailUI ui = (ContrDetailUI) ScreenTestSupport.open(ContrDetailUI.class);
		// Saving an edited test_rule on bill G_CD02 records one version. The AlterateLog dialog
		// holds the link screen as its first component, and its table lists that version with the
		// new rule.
		Contr_detailVO bill = (Contr_detailVO) ui.contrDetail.load(Contr_detailVO.class, "G_CD02");
		bill.setTest_rule("缴费基数*0.08");
		ui.setBillObject(ui.contrDetail.save(bill));
		final AlteratelogLinkUI[] opened = new AlteratelogLinkUI[1];
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				opened[0] = (AlteratelogLinkUI) dialog.getContentPane().getComponent(0);
				dialog.dispose();
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked(ui.getButton("AlterateLog"));
			}
		});
		List versions = opened[0].getBillTable().getModel().getRows();
		assertEquals(1, versions.size());
		assertEquals("缴费基数*0.08", ((Contr_detailVO) versions.get(0)).getTest_rule());
	}

	@Test
	public void aBillGotByATaskIsNeitherCalculatedAgainNorDeleted() {
		final ContrDetailUI ui = (ContrDetailUI) ScreenTestSupport.open(ContrDetailUI.class);
		// Both refusals come while the calculate dialog stays open: 201001 of 0002 is already
		// taken by a task, and 209901 is after the current month.
		String msg = calculate(ui, "201001", new String[] { "0002" });
		assertTrue(msg, msg.contains("机构示例集团北京分公司的201001缴费已被续期缴费任务获取，不能重新计算！\n(open)"));
		assertTrue(calculate(ui, "209901", new String[] { "0002" }).contains("缴费年月不能大于当前年月\n(open)"));
		((UITextField) ui.getQueryCardPanel().getFieldJComponent("vo.period")).setText("201001");
		ui.onButtonClicked("Query");
		List rows = ui.getBillTable().getModel().getRows();
		assertEquals(1, rows.size());
		ui.getBillTable().getTable().setRowSelectionInterval(0, 0);
		// AssertionError is not a RuntimeException, so it escapes the catch and fails the test
		// when onDelete does not refuse.
		try {
			ui.onDelete();
			throw new AssertionError("deleted");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("不能删除"));
		}
		// The refused delete leaves K_CD01 with sumstatus 1.
		assertEquals(Short.valueOf((short) 1), ((Contr_detailVO) ui.contrDetail.load(Contr_detailVO.class, "K_CD01")).getSumstatus());
	}
}
