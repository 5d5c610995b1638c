/*
 * Drives the query-model screen end to end in a signed-in session. It opens the panel through the
 * desktop, queries with the default parameters, and checks paging, sorting, and the tree and chart
 * views. It then narrows the query, expects a date-range error, and exports to an Excel workbook
 * that it reads back with jxl. SIGNED_IN refers to ScreenTestSupport so that class, whose loading
 * signs in, is loaded first. All steps share one screen instance, so each assertion depends on the
 * queries made before it.
 */
package gbu.ui.foundation.querymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import gbu.ui.foundation.querymodel.chart.BaseQueryChart;
import gbu.ui.foundation.querymodel.table.QueryNormalTable;
import gbu.ui.foundation.querymodel.table.QueryTreeTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.foundation.BusinessException;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import jxl.Sheet;
import jxl.Workbook;
import nc.ui.eprk.ScreenTestSupport;

import org.junit.Test;

/** The query-model engine over src/test/resources/querymodel/qmcheck.xml: the orgs of the seeded group. */
public class QueryModelUITest {

	/** Loading ScreenTestSupport signs in. */
	private static final Object SIGNED_IN = ScreenTestSupport.YES;

	/**
	 * Registers function qmcheck with QueryModelUI as its class, so the desktop creates the panel
	 * as it would for any registered function.
	 */
	private QueryModelUI open() {
		FuncRegisterVO vo = new FuncRegisterVO();
		vo.setFunCode("qmcheck");
		vo.setFunName("机构查询");
		vo.setClassName(QueryModelUI.class.getName());
		return (QueryModelUI) DeskTop.createPanel(vo);
	}

	@Test
	public void queriesWithTheParametersSortsPagesAndExports() throws Exception {
		final QueryModelUI ui = open();
		// Before any query, the root_org parameter already holds the client's group_org value.
		assertEquals(ClientENV.getInstance().getValue("group_org"), ui.param_panel.getParamValue("root_org"));
		ui.onQuery();
		// The active components come in order: the normal table, then the tree table, then the
		// chart.
		QueryNormalTable list = (QueryNormalTable) ui.getAllActComs().get(0);
		// Four orgs match; the list shows a page of three while its page info counts all four, and
		// the first row is org 0001.
		assertEquals(4, ui.getWillBindDataList().size());
		assertEquals(4, list.getPageInfo().getM_iTotalRow());
		assertEquals(3, list.getBindResultList().size());
		assertEquals("0001", ((Map) list.getBindResultList().get(0)).get("pk_org"));
		// The condition map holds the parameter quoted as an SQL literal: a value X becomes 'X'.
		assertEquals("'" + ClientENV.getInstance().getValue("group_org") + "'", list.getConditonMap().get("root_org"));

		// A descending sort on org_code puts 000102 first, yet the export list still has all four
		// rows, not just the shown page.
		list.sort(new QuerySortFld[] { new QuerySortFld("org_code", false) });
		assertEquals("000102", list.getTable().getValueAt(0, 0));
		assertEquals(4, list.getExportResultList().size());

		// Tree rows are indented four spaces per level: 000101 has one indent and 00010101 has
		// two.
		QueryTreeTable tree = (QueryTreeTable) ui.getAllActComs().get(1);
		assertEquals("    000101", tree.getTable().getValueAt(1, 0));
		assertEquals("        00010101", tree.getTable().getValueAt(2, 0));
		assertEquals(4, ((BaseQueryChart) ui.getAllActComs().get(2)).getChart().getCategoryPlot().getDataset().getColumnCount());

		((JTextField) ui.param_panel.findDependCom("org_name")).setText("上海");
		// With the org_name field filled in and org_level set to 2, only org 000102 remains.
		ui.param_panel.setParamValue("org_level", "2");
		ui.onQuery();
		assertEquals(1, ui.getWillBindDataList().size());
		assertEquals("000102", list.getTable().getValueAt(0, 0));

		// A start date after the end date makes onQuery throw a BusinessException with this fixed
		// message, so fail() runs only if nothing is thrown.
		ui.param_panel.setParamValue("fact_date_start", "2010-02-01");
		ui.param_panel.setParamValue("fact_date_end", "2010-01-31");
		try {
			ui.onQuery();
			fail();
		} catch (BusinessException e) {
			assertEquals("开始日期必须早于或等于截止日期!", e.getMessage());
		}

		// The old export is removed first, so the workbook read below comes from this run.
		final File file = new File(ClientENV.getInstance().getUserExportDir(), "qmcheck.xls");
		file.delete();
		// The dialog that holds a file chooser gets the name qmcheck in the export folder, and the
		// test then opens qmcheck.xls; any other dialog is answered yes.
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog dialog) {
				JFileChooser chooser = find(dialog);
				if (chooser == null) {
					ScreenTestSupport.YES.answer(dialog);
					return;
				}
				chooser.setSelectedFile(new File(file.getParentFile(), "qmcheck"));
				chooser.approveSelection();
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked("Export");
			}
		});
		// The workbook has three sheets: 机构列表 has a header row followed by the sorted rows, and
		// 下级数 carries one image.
		Workbook book = Workbook.getWorkbook(file);
		Sheet sheet = book.getSheet("机构列表");
		assertEquals("机构编号", sheet.getCell(0, 0).getContents());
		assertEquals("000102", sheet.getCell(0, 1).getContents());
		assertEquals(3, book.getNumberOfSheets());
		assertTrue(book.getSheet("下级数").getNumberOfImages() == 1);
		book.close();
	}

	/**
	 * Searches the component tree depth-first for the first JFileChooser and returns null when
	 * there is none.
	 */
	private static JFileChooser find(Container c) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof JFileChooser)
				return (JFileChooser) comp;
			if (comp instanceof Container && find((Container) comp) != null)
				return find((Container) comp);
		}
		return null;
	}
}
