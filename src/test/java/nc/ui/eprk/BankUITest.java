/*
 * Drives the bank screen through one bank's whole life. It adds and saves the bank, finds it by
 * code through the query dialog, exports the table to a UTF-8 CSV in the user export directory,
 * then deletes the bank after a confirmation and checks the store no longer holds it. A second
 * test checks that Add drops the selected row, so Save creates a new bank and leaves the selected
 * one unchanged.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.query.QueryDialog;
import gbu.ui.foundation.util.ClientENV;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;

import nc.vo.eprk.BankVO;

import org.junit.Test;

public class BankUITest {

	@Test
	public void addQueryExportAndDeleteBank() throws Exception {
		final BankUI ui = (BankUI) ScreenTestSupport.open(BankUI.class);
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("bank_code", "T901");
		ui.getBillForm().setValue("bank_name", "测试银行");
		ui.onButtonClicked("Save");
		BankVO saved = (BankVO) ui.getBillObject();
		assertNotNull(saved.getPk_bank());
		// The saved bank is stamped with the client environment's current org.
		assertEquals(ClientENV.getInstance().getCurOrg().getPk(), saved.getPk_org());

		// Query opens a modal dialog; the answer fills bank_code and presses 确定, and the runnable
		// is what triggers that dialog.
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				((QueryDialog) dialog).getForm().setValue("bank_code", "T901");
				ScreenTestSupport.click(dialog, "确定");
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Query");
			}
		});
		// Code T901 was just created, so exactly one row matches it.
		assertEquals(1, ui.getBillTable().getModel().getRowCount());

		// YES answers the confirmation that Export shows.
		ScreenTestSupport.withDialog(ScreenTestSupport.YES, new Runnable() {
			public void run() {
				ui.onButtonClicked("Export");
			}
		});
		String csv = new String(Files.readAllBytes(new File(ClientENV.getInstance().getUserExportDir(), "银行信息.csv").toPath()), StandardCharsets.UTF_8);
		// Values are written quoted, with the code and name in adjacent columns.
		assertTrue(csv.contains("\"T901\",\"测试银行\""));

		// Delete acts on the selected row, and after the query row 0 is the only row.
		ui.getBillTable().getTable().setRowSelectionInterval(0, 0);
		ScreenTestSupport.withDialog(ScreenTestSupport.YES, new Runnable() {
			public void run() {
				ui.onButtonClicked("Delete");
			}
		});
		assertEquals(0, ui.getBillTable().getModel().getRowCount());
		assertNull(ui.bank.load(BankVO.class, saved.getPk_bank()));
	}

	@Test
	public void addWhileARowIsSelectedSavesANewRow() {
		BankUI ui = (BankUI) ScreenTestSupport.open(BankUI.class);
		// This selects row 0 and so relies on the screen opening with at least one bank listed.
		ui.getBillTable().getTable().setRowSelectionInterval(0, 0);
		BankVO selected = (BankVO) ui.getBillObject();
		int rows = ui.getBillTable().getModel().getRowCount();
		ui.onButtonClicked("Add");
		// After Add the form is no longer bound to the selected bank, so its values can't
		// overwrite it.
		assertNull(ui.getBillObject());
		ui.getBillForm().setValue("bank_code", "T902");
		ui.getBillForm().setValue("bank_name", "新增银行");
		ui.onButtonClicked("Save");
		assertEquals(rows + 1, ui.getBillTable().getModel().getRowCount());
		// The selected bank's stored name is unchanged after the new row is saved.
		assertEquals(selected.getBank_name(), ((BankVO) ui.bank.load(BankVO.class, selected.getPk_bank())).getBank_name());
	}
}
