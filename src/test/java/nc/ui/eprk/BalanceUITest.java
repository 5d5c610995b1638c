/*
 * Writes a one-row balance workbook into the balance/in folder under the exchange directory and
 * runs the screen's ReadExcel action. It then checks that the file was moved to a done subfolder
 * and that one balance row was stored for that date and account type. Next it passes two bad rows
 * straight to the service's import check. Last, it runs Query through the answering helper.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.util.foundation.config.ConfigFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.impl.eprk.BalanceImpl;

import org.junit.Test;

/** 对账余额: the account manager's balance files are read in; the rows must name an org's account. */
public class BalanceUITest {

	@Test
	public void theAccountManagersFileIsReadIn() throws Exception {
		final BalanceUI ui = (BalanceUI) ScreenTestSupport.open(BalanceUI.class);
		// The exchange directory comes from exchange.dir in eprk.properties, with ./data/exchange
		// as the default, so the input folder is <dir>/balance/in.
		File in = new File(new File(ConfigFactory.getProperties("eprk.properties").getProperty("exchange.dir", "./data/exchange"), "balance"), "in");
		// mkdirs lets createWorkbook write on a fresh tree and does nothing if the folders exist.
		in.mkdirs();
		File file = new File(in, "G对账202401.xls");
		WritableWorkbook book = Workbook.createWorkbook(file);
		WritableSheet sheet = book.createSheet("对账", 0);
		// The first row is the header and the second the data, and every cell is written as a text
		// Label, so the reader has to parse the date and amount from strings.
		String[][] cells = { { "机构编码", "账户编码", "对账日期", "余额" }, { "00010101", "4001", "2024-01-31", "9876.50" } };
		for (int r = 0; r < cells.length; r++)
			for (int c = 0; c < cells[r].length; c++)
				sheet.addCell(new Label(c, r, cells[r][c]));
		// The workbook only reaches disk on write, and close releases the file so the import can
		// read and move it.
		book.write();
		book.close();
		ui.onButtonClicked("ReadExcel");
		assertTrue(new File(new File(in, "done"), file.getName()).exists());
		assertEquals(1, ui.balance.query("from BalanceVO vo where vo.balance_date = '2024-01-31' and vo.pk_accounttype.pk = 'G_AT04'").size());

		List rows = new ArrayList();
		rows.add(new String[] { "00010101", "9999", "2024-01-31", "1" });
		rows.add(new String[] { "00010101", "4001", "20240131", "1" });
		// Element 0 of the result holds the error text, numbered from row 1: row 1 has account
		// 9999 and row 2 has a date without dashes.
		String errors = ((BalanceImpl) ui.balance).checkImport("35", rows, null)[0];
		assertTrue(errors, errors.contains("第1行: [机构编码]或[账户编码]不存在") && errors.contains("第2行: [对账日期]应为yyyy-MM-dd"));
		ContrTestSupport.answer(new String[0], new Runnable() {
			public void run() {
				ui.onButtonClicked("Query");
			}
		});
		// The check is "at least three", not an exact count.
		assertTrue(ui.getBillTable().getModel().getRowCount() >= 3);
	}
}
