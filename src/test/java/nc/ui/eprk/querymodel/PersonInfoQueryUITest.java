/*
 * Tests the person query: the group's custom Person fields act both as query conditions and as
 * result columns, and the month export writes each month's personal and company contributions. The
 * codes helper reruns the query with the fixed code prefix after each parameter change. The
 * Answers helper answers the file chooser, the month dialog and every plain message during an
 * export. An export is refused without a prior query, for a range over 12 months, and above 10000
 * rows.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.querymodel.QueryComponent;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.QueryParamPanel;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.querymodel.FieldVO;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jxl.Sheet;
import jxl.Workbook;
import nc.ui.eprk.ScreenTestSupport;

import org.junit.Test;

/** Persons with the group's Person custom fields (slot 9, date slot 8) as conditions and columns; the month export. */
public class PersonInfoQueryUITest {

	/**
	 * Sets the code prefix, queries, and returns the code column; it is used after each parameter
	 * change.
	 */
	private static List codes(QueryModelUI ui) {
		QueryScreens.params(ui).setParamValue("code", "K000");
		ui.onQuery();
		return QueryScreens.column(ui, "code");
	}

	@Test
	public void customFieldsAreConditionsAndColumns() {
		QueryModelUI ui = QueryScreens.open("101108");
		QueryParamPanel params = QueryScreens.params(ui);
		// The PK_DEFINE9 reference offers exactly its own two lines.
		assertEquals(Arrays.asList("K_CRD01", "K_CRD02"), QueryScreens.pks(QueryScreens.ref(ui, "PK_DEFINE9")));
		// a reference field defined on the custom-field screen is limited to its own reference's lines too
		assertEquals(Arrays.asList("D_RD01", "D_RD02"), QueryScreens.pks(QueryScreens.ref(ui, "PK_DEFINE1")));
		List columns = new ArrayList();
		// Gathers the result columns as code:name pairs so the custom columns can be checked by
		// label.
		for (FieldVO f : QueryScreens.table(ui).getFiledvosFromTable())
			columns.add(f.getCode() + ":" + f.getName());
		assertTrue(columns.containsAll(Arrays.asList("char_define9:人员分类", "num_define9:补贴系数", "date_define8:参加工作日期",
				"ref_define9_name:人员类别")));
		assertEquals(Arrays.asList("K0001", "K0002"), codes(ui));
		assertEquals("一类人员", QueryScreens.column(ui, "ref_define9_name").get(0));

		// Each condition is set, checked, and cleared to null, so only one custom condition
		// applies at a time.
		params.setParamValue("CHAR_DEFINE9", "A类");
		assertEquals(Arrays.asList("K0001"), codes(ui));
		params.setParamValue("CHAR_DEFINE9", null);
		// A minimum of 20 on the numeric field keeps only K0002.
		params.setParamValue("MINNUM_DEFINE9", "20");
		assertEquals(Arrays.asList("K0002"), codes(ui));
		params.setParamValue("MINNUM_DEFINE9", null);
		// An end date of 2005-01-01 on the date field keeps only K0001.
		params.setParamValue("ENDDATE_DEFINE8", "2005-01-01");
		assertEquals(Arrays.asList("K0001"), codes(ui));
		params.setParamValue("ENDDATE_DEFINE8", null);
		params.setParamValue("PK_DEFINE9", "K_CRD02");
		assertEquals(Arrays.asList("K0002"), codes(ui));
	}

	/** Answers the month dialog with the next pair of months (none left: cancel), a file chooser with the file, and
	 * records every message. */
	private static class Answers implements ScreenTestSupport.DialogAnswer {

		/**
		 * Queue of months used two per month dialog, in the order of the dialog's text fields.
		 */
		List months = new ArrayList();

		/**
		 * Every plain message shown during an export, in order.
		 */
		List messages = new ArrayList();

		/**
		 * Target for the file chooser, set before an export that reaches it.
		 */
		File file;

		public void answer(JDialog dialog) {
			// A dialog with a chooser gets the file; an option pane whose message is a panel is
			// the month dialog; any other pane is a message.
			JFileChooser chooser = QueryScreens.find(dialog, JFileChooser.class);
			JOptionPane pane = QueryScreens.find(dialog, JOptionPane.class);
			if (chooser != null) {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			} else if (pane.getMessage() instanceof JPanel) {
				if (months.isEmpty()) {
					// With no months queued, the month dialog is cancelled.
					pane.setValue(Integer.valueOf(JOptionPane.CANCEL_OPTION));
					return;
				}
				for (Component c : ((JPanel) pane.getMessage()).getComponents())
					if (c instanceof UITextField)
						((UITextField) c).setText((String) months.remove(0));
				pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			} else {
				messages.add(pane.getMessage());
				ScreenTestSupport.YES.answer(dialog);
			}
		}
	}

	@Test
	public void exportAddsEachMonthsPersonalAndCompanyContributions() throws Exception {
		final QueryModelUI ui = QueryScreens.open("101108");
		Answers answers = new Answers();
		Runnable export = new Runnable() {
			public void run() {
				ui.onButtonClicked("Export");
			}
		};
		// Exporting before any query must only ask for a query first.
		ScreenTestSupport.withDialog(answers, export);
		assertEquals(Arrays.asList("请先查询数据！"), answers.messages);

		codes(ui);
		answers.messages.clear();
		// 201001 to 201101 spans 13 months inclusive, which is over the 12-month limit.
		answers.months.addAll(Arrays.asList("201001", "201101"));
		ScreenTestSupport.withDialog(answers, export);
		assertEquals(Arrays.asList("所选区间不能超过12个月"), answers.messages);

		answers.messages.clear();
		// Two months give four columns: personal then company for 201001, then the same pair for
		// 201002.
		answers.months.addAll(Arrays.asList("201001", "201002"));
		answers.file = new File(ClientENV.getInstance().getUserExportDir(), "person_info.xls");
		answers.file.delete();
		ScreenTestSupport.withDialog(answers, export);
		assertEquals(Arrays.asList("导出成功！"), answers.messages);
		Workbook book = Workbook.getWorkbook(answers.file);
		Sheet sheet = book.getSheet(0);
		// Column positions are located from the header text, so the check does not depend on where
		// the person columns end.
		int first = sheet.findCell("201001个人缴费部分").getColumn();
		assertEquals("201001单位缴费部分", sheet.getCell(first + 1, 0).getContents());
		assertEquals("201002个人缴费部分", sheet.getCell(first + 2, 0).getContents());
		int name = sheet.findCell("姓名").getColumn();
		assertEquals("张三", sheet.getCell(name, 1).getContents());
		assertEquals(Arrays.asList("200", "100", "200", "110"), Arrays.asList(sheet.getCell(first, 1).getContents(),
				sheet.getCell(first + 1, 1).getContents(), sheet.getCell(first + 2, 1).getContents(), sheet.getCell(first + 3, 1).getContents()));
		// The second data row has no personal contribution for 201002, so that cell is empty.
		assertEquals("", sheet.getCell(first + 2, 2).getContents());
		book.close();
	}

	@Test
	public void exportIsRefusedAboveTenThousandRows() {
		final QueryModelUI ui = QueryScreens.open("101108");
		codes(ui);
		((QueryComponent) ui.getAllActComs().get(0)).getPageInfo().setM_iTotalRow(10001);
		Answers answers = new Answers();
		ScreenTestSupport.withDialog(answers, new Runnable() {
			public void run() {
				ui.onButtonClicked("Export");
			}
		});
		assertEquals(Arrays.asList("查询结果大于10000条，不可导出，请修改查询条件！"), answers.messages);
	}
}
