/*
 * Tests the per-person contribution query: two rows per person with their cash, and a merged
 * period range by default or one row per month with the period parameter set to Y. The test also
 * checks a chart's category count and an export that writes a title, one cash column per account,
 * a tax column and a chart image. The export is answered with a save-as dialog and then read back
 * with jxl.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.chart.BaseQueryChart;
import gbu.ui.foundation.util.ClientENV;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;
import nc.ui.eprk.ScreenTestSupport;

import org.junit.Test;

public class ContrPersonDetailUITest {

	@Test
	public void listsContributionsPerPersonAndAccountOrPerPeriod() {
		QueryModelUI ui = QueryScreens.open("101107");
		QueryScreens.params(ui).setParamValue("code", "K000");
		ui.onQuery();
		// Rows come grouped by person, with two account rows each.
		assertEquals(Arrays.asList("张三", "张三", "李四", "李四"), QueryScreens.column(ui, "name"));
		assertEquals(Arrays.asList(new BigDecimal("210.00"), new BigDecimal("400.00"), new BigDecimal("150.00"), new BigDecimal("300.00")),
				QueryScreens.column(ui, "cash"));
		// Without the period switch a person's months are merged into one range, such as
		// 201001-201002.
		assertEquals(Arrays.asList("201001-201002", "201001-201002", "201001", "201001"), QueryScreens.column(ui, "period"));
		// The second active component is a chart, and its dataset has two category columns.
		assertEquals(2, ((BaseQueryChart) ui.getAllActComs().get(1)).getChart().getCategoryPlot().getDataset().getColumnCount());

		// Period Y splits the rows per month, so the first person's two accounts become four rows
		// across 201001 and 201002.
		QueryScreens.params(ui).setParamValue("period", "Y");
		ui.onQuery();
		assertEquals(Arrays.asList("201001", "201001", "201002", "201002", "201001", "201001"), QueryScreens.column(ui, "period"));
	}

	@Test
	public void exportWritesTheTitleACashColumnPerAccountAndTheChart() throws Exception {
		final QueryModelUI ui = QueryScreens.open("101107");
		QueryScreens.params(ui).setParamValue("code", "K000");
		ui.onQuery();
		File file = new File(ClientENV.getInstance().getUserExportDir(), "contr_person_detail.xls");
		// Deletes any earlier export, so the workbook that is read must come from this run.
		file.delete();
		ScreenTestSupport.withDialog(QueryScreens.saveAs(file), new Runnable() {
			public void run() {
				ui.onButtonClicked("Export");
			}
		});
		Workbook book = Workbook.getWorkbook(file);
		Sheet sheet = book.getSheet(0);
		// jxl getCell takes column then row: the title is at the top left, headers are on row 2 in
		// columns 7 to 9, and data starts on row 3.
		assertEquals("个人缴费明细", sheet.getCell(0, 0).getContents());
		assertEquals("单位缴费账户", sheet.getCell(7, 2).getContents());
		assertEquals("个人缴费账户", sheet.getCell(8, 2).getContents());
		assertEquals("税金额", sheet.getCell(9, 2).getContents());
		assertEquals("张三", sheet.getCell(4, 3).getContents());
		assertEquals("210.00", sheet.getCell(7, 3).getContents());
		assertEquals("400.00", sheet.getCell(8, 3).getContents());
		// The tax value is written as "20.0", while the cash cells keep two decimals.
		assertEquals("20.0", sheet.getCell(9, 3).getContents());
		assertEquals("李四", sheet.getCell(4, 4).getContents());
		assertEquals(1, sheet.getNumberOfImages());
		book.close();
	}
}
