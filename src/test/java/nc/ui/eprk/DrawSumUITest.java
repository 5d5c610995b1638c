/*
 * Tests the draw summary screen. The stored summary "D_DS01" is selected and its file read back. A
 * new summary for org "0003" is saved with an uploaded file, whose blob is read from the table. A
 * second summary for the same org is refused with one message, and the first is deleted.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.io.File;
import java.nio.file.Files;

import nc.vo.eprk.Draw_sumVO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DrawSumUITest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Clicks Add, sets org "0003" and uploads the file into the file_name blob pane; Save is left
	 * to the caller.
	 */
	private static void add(DrawSumUI ui, File file) throws Exception {
		ui.onButtonClicked("Add");
		OrgRefVO org = new OrgRefVO();
		org.setPk("0003");
		org.setName("示例集团上海分公司");
		ui.getBillForm().setValue("pk_org", org);
		File_upUITest.upload((BlobRefPane) ui.getBillForm().getFormComponent("file_name"), file);
	}

	@Test
	public void theGroupSeesItsOrgsSummariesWithTheirFileAndKeepsOneAnOrg() throws Exception {
		final DrawSumUI ui = (DrawSumUI) ScreenTestSupport.open(DrawSumUI.class);
		// Keeps the last row whose pk is "D_DS01"; if none matches, row stays -1 and
		// setRowSelectionInterval throws.
		int row = -1;
		for (int r = 0; r < ui.getBillTable().getModel().getRowCount(); r++)
			if ("D_DS01".equals(((Draw_sumVO) ui.getBillTable().getModel().getRows().get(r)).getPk_draw_sum()))
				row = r;
		ui.getBillTable().getTable().setRowSelectionInterval(row, row);
		// Selecting the row loads its blob; read as UTF-8 it must be the summary text ending in
		// CRLF.
		assertEquals("领取汇总\r\n", new String(((BlobRefPane) ui.getBillForm().getFormComponent("file_name")).getBytes(), "UTF-8"));

		File file = folder.newFile("sum0003.txt");
		Files.write(file.toPath(), "0003".getBytes());
		add(ui, file);
		ui.onButtonClicked("Save");
		Draw_sumVO saved = (Draw_sumVO) ui.getBillObject();
		assertEquals("sum0003.txt", saved.getFile_name());
		// Reads the file_blob column of eprk_draw_sum by the saved pk; it must match the four
		// bytes written.
		assertEquals("0003", new String(ui.pay.getBytes("eprk_draw_sum", "pk_draw_sum", "file_blob", saved.getPk_draw_sum())));

		add(ui, file);
		// The second summary for the same org gives exactly one message, the already-exists one.
		assertEquals("[[机构]示例集团上海分公司已存在！]", DialogTexts.of(new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		}).toString());
		ui.pay.delete(saved);
	}
}
