/*
 * Checks the calculation-error log screen. Query refuses an empty month, and month 202312 lists
 * one log with two child rows. Export writes an Excel workbook, which is read back with jxl; its
 * first sheet is named from an index and the org, and holds the month and a person's error.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

/** 缴费计算错误日志: listed by month only; exported a sheet per org with its persons' errors. */
public class ContrDetailErrUITest {

	@Test
	public void aMonthsLogIsListedAndExported() throws Exception {
		final ContrDetailErrUI ui = (ContrDetailErrUI) ScreenTestSupport.open(ContrDetailErrUI.class);
		assertTrue(PersonUITest.click(ui, "Query", true).contains("请输入缴费年月"));
		((JTextField) ui.getQueryCardPanel().getFieldJComponent("vo.period")).setText("202312");
		ui.onButtonClicked("Query");
		assertEquals(1, ui.getBillTable().getModel().getRowCount());
		ui.getBillTable().getTable().setRowSelectionInterval(0, 0);
		assertEquals(2, ui.getChildBillTable()[0].getModel().getRowCount());

		final File file = new File(System.getProperty("java.io.tmpdir"), "G错误日志.xls");
		// The file is deleted first so that the workbook read below can only be the one this
		// export wrote. Any dialog without a file chooser is answered yes.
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
				ui.onButtonClicked("Export");
			}
		});
		Workbook book = Workbook.getWorkbook(file);
		Sheet sheet = book.getSheet(0);
		assertEquals("1-示例集团上海分公司", sheet.getName());
		// jxl's getCell takes column then row, so (1,2) holds the month, and row 6 holds a person
		// in column 0 with that person's error in column 1.
		assertEquals("202312", sheet.getCell(1, 2).getContents());
		assertEquals("吴五", sheet.getCell(0, 6).getContents());
		assertTrue(sheet.getCell(1, 6).getContents().contains("没有值"));
		book.close();
	}
}
