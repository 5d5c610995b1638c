/*
 * Tests the change-log link from a source screen. BankUI saves a bank twice, with a log written
 * after each save. A link button built as a bill definition would build it then opens
 * AlteratelogLinkUI in a dialog, which must list both versions as BankVO rows and export the
 * chosen version's stored file. For a bank with no logs, the link shows a not-found message
 * instead.
 */
package nc.ui.eprk;

import static nc.ui.eprk.PaymentOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.BaseButton;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;

import nc.vo.eprk.AlteratelogVO;
import nc.vo.eprk.BankVO;

import org.junit.Test;

public class AlteratelogLinkUITest {

	/** The source screen's change-log link button, as a bill definition's button element makes it. */
	static BaseButton link() {
		// The parameter is expression text that builds a source_bill filter from the current bill
		// object's primary key.
		BaseButton button = new BaseButton("变更日志", "变更日志", "AlterateLog");
		button.setLink("nc.ui.eprk.AlteratelogLinkUI");
		button.setPara("\"source_bill = '\" + billObject.primaryKey + \"'\"");
		return button;
	}

	@Test
	public void aSourceScreensLinkShowsItsRowsVersionsInItsOwnList() throws Exception {
		final BankUI bank = (BankUI) ScreenTestSupport.open(BankUI.class);
		BankVO vo = new BankVO();
		vo.setBank_code("E3B1");
		vo.setBank_name("日志银行");
		vo = (BankVO) bank.bank.save(vo);
		AlteratelogVO first = AlteratelogLink2UITest.log().writeLog(vo);
		vo.setBank_name("日志银行二");
		vo = (BankVO) bank.bank.save(vo);
		AlteratelogLink2UITest.log().writeLog(vo);

		// The bill object decides whose logs the link asks for.
		bank.setBillObject(vo);
		// A one-element final array lets the anonymous answer hand the opened screen out; the
		// dialog is then disposed and the panel kept for the assertions.
		final AlteratelogLinkUI[] opened = new AlteratelogLinkUI[1];
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				opened[0] = (AlteratelogLinkUI) dialog.getContentPane().getComponent(0);
				dialog.dispose();
			}
		}, new Runnable() {
			public void run() {
				bank.onButtonClicked(link());
			}
		});
		final AlteratelogLinkUI ui = opened[0];
		assertEquals(2, ui.getBillTable().getModel().getRowCount());
		List rows = ui.getBillTable().getModel().getRows();
		assertTrue(rows.get(0) instanceof BankVO);
		// The version order is not fixed, so the row holding the first name is located and the
		// other row must hold the second name.
		int row = "日志银行".equals(((BankVO) rows.get(0)).getBank_name()) ? 0 : 1;
		assertEquals("日志银行二", ((BankVO) rows.get(1 - row)).getBank_name());

		ui.getBillTable().getTable().setRowSelectionInterval(row, row);
		File dir = folder();
		run(answers().file(dir), new Runnable() {
			public void run() {
				ui.onButtonClicked("Export");
			}
		});
		// The exported file is the first version's stored XML, which still has the old bank name
		// element.
		assertTrue(read(new File(dir, first.getFile_name())).contains("<bank__name>日志银行</bank__name>"));

		// a row without change records
		BankVO other = new BankVO();
		other.setBank_code("E3B2");
		other.setBank_name("无日志银行");
		bank.setBillObject(bank.bank.save(other));
		// With no change records, the link's only result is the message 没有找到相关联的记录.
		Answers answers = run(answers(), new Runnable() {
			public void run() {
				bank.onButtonClicked(link());
			}
		});
		assertEquals("没有找到相关联的记录", answers.messages.get(0));
	}
}
