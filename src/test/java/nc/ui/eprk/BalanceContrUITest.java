/*
 * Tests the balance-difference screen. select re-queries and selects a row by key. process answers
 * the processing dialog and gathers the offered ways, plus any message shown or thrown, into one
 * string that the test checks with startsWith or contains. Seeded G_BC01 is processed once and
 * refused the second time. A new difference uploads its notice to the store, and G_BC02 offers a
 * different set of ways.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.bs.foundation.BaseBusinessImpl;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.beans.FileChooserPane;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import nc.vo.eprk.Balance_contrVO;

import org.junit.Test;

/** 差额处理: a short payment's notice from the file store; settled once, by a way of its kind, with a file. */
public class BalanceContrUITest {

	/**
	 * Queries first so rows saved by earlier steps appear, then selects the row with the given
	 * key; if no key matches, nothing new is selected.
	 */
	static void select(BalanceContrUI ui, String pk) {
		ui.onButtonClicked("Query");
		for (int i = 0; i < ui.getBillTable().getModel().getRowCount(); i++)
			if (pk.equals(((Balance_contrVO) ui.getBillTable().getModel().getObject(i)).getPk_balance_contr()))
				ui.getBillTable().getTable().setRowSelectionInterval(i, i);
	}

	/** Processes the selected balance choosing the way of this index and the file; the ways offered, the messages. */
	static String process(final BalanceContrUI ui, final int way, final File file) {
		// Holds the offered ways, each followed by a comma, then any shown or thrown message, in
		// the order they occur.
		final StringBuilder shown = new StringBuilder();
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				JComboBox ways = (JComboBox) ContrTestSupport.find(d, JComboBox.class);
				// A dialog without a combo box is taken as a message box: its text is recorded and
				// it is confirmed.
				if (ways == null) {
					shown.append(ContrTestSupport.msg(d));
					ContrTestSupport.yes(d);
					return;
				}
				for (int i = 0; i < ways.getItemCount(); i++)
					shown.append(ways.getItemAt(i)).append(',');
				// Picks the way by index and types the file path into the file picker before
				// confirming.
				ways.setSelectedIndex(way);
				((FileChooserPane) ContrTestSupport.find(d, FileChooserPane.class)).getUITextField().setText(file.getPath());
				ContrTestSupport.yes(d);
			}
		}, new Runnable() {
			public void run() {
				try {
					ui.onButtonClicked("Process");
				} catch (RuntimeException e) {
					shown.append(e.getMessage());
				}
			}
		});
		return shown.toString();
	}

	@Test
	public void aShortPaymentIsSettledOnceWithItsFile() throws Exception {
		BalanceContrUI ui = (BalanceContrUI) ScreenTestSupport.open(BalanceContrUI.class);
		select(ui, "G_BC01");
		// The filename pane holds the notice bytes from the file store; decoded as UTF-8, they
		// start with 差额通知.
		assertTrue(new String(((BlobRefPane) (Object) ui.getBillForm().getFormComponent("filename")).getBytes(), "UTF-8").startsWith("差额通知"));
		File file = new File(System.getProperty("java.io.tmpdir"), "G补缴凭证.txt");
		Files.write(file.toPath(), "补缴凭证".getBytes("UTF-8"));
		// Way index 1 of this difference is 补缴; it is stored as process_type 20, and the proof
		// file's bytes are kept in the store.
		String shown = process(ui, 1, file);
		assertTrue(shown, shown.startsWith("修正缴费申请,补缴,公共账户抵缴费,"));
		Balance_contrVO vo = (Balance_contrVO) ui.balanceContr.load(Balance_contrVO.class, "G_BC01");
		assertEquals(Short.valueOf((short) 20), vo.getProcess_type());
		assertEquals("补缴凭证", new String(Files.readAllBytes(BaseBusinessImpl.storeFile(vo.getProcess_filepath()).toPath()), "UTF-8"));
		select(ui, "G_BC01");
		// Processing the same difference again is refused with 该差额已处理.
		assertTrue(process(ui, 0, file).contains("该差额已处理"));
		// a new difference keeps its notice in the file store
		ui.onButtonClicked("Add");
		ui.getBillForm().setValue("pk_org", PersonUITest.org("0004"));
		ui.getBillForm().setValue("balance_type", Short.valueOf((short) 1));
		final File notice = new File(System.getProperty("java.io.tmpdir"), "G多缴通知.txt");
		Files.write(notice.toPath(), "多缴 100.00".getBytes("UTF-8"));
		final BlobRefPane pane = (BlobRefPane) (Object) ui.getBillForm().getFormComponent("filename");
		// upload opens a file chooser, which is answered with the notice file.
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				JFileChooser chooser = (JFileChooser) ContrTestSupport.find(d, JFileChooser.class);
				chooser.setSelectedFile(notice);
				chooser.approveSelection();
			}
		}, new Runnable() {
			public void run() {
				pane.upload();
			}
		});
		// Save shows no messages; reloading shows that filepath points at a stored copy holding
		// the notice text.
		assertEquals("", PersonUITest.click(ui, "Save", true));
		vo = (Balance_contrVO) ui.balanceContr.load(Balance_contrVO.class, ((Balance_contrVO) ui.getBillObject()).getPk_balance_contr());
		assertEquals("多缴 100.00", new String(Files.readAllBytes(BaseBusinessImpl.storeFile(vo.getFilepath()).toPath()), "UTF-8"));
		select(ui, "G_BC02");
		// G_BC02 offers the same first way but different ones after it.
		assertTrue(process(ui, 2, file).startsWith("修正缴费申请,溢缴退回，溢缴款划回原付款账户,溢缴转公共账户,"));
	}
}
