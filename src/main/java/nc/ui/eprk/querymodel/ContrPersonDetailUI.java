/*
 * Writes every active component of the query page into one Excel sheet with jxl, stacked downward
 * with blank rows between them. Row 0 holds a centred title merged across the used width, each
 * result table becomes a grey header row plus text rows, and each chart becomes an 800x600 PNG
 * image. onExport asks for a path and passes it, with the title and components, to
 * export2ExcelWithOutRaq, which calls excelTableAtWork for each table. For the query id
 * "contr_person_detail" the rows are fetched again through queryDataPicker and pivoted by
 * formatData or formatDataPeriod. getFields then builds matching columns, one cash column per
 * account code.
 */
package nc.ui.eprk.querymodel;

import gbu.itf.foundation.querymodel.QueryDataPicker;
import gbu.ui.foundation.querymodel.ChooserFilter;
import gbu.ui.foundation.querymodel.ExportChooser;
import gbu.ui.foundation.querymodel.QueryComponent;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.chart.BaseQueryChart;
import gbu.ui.foundation.querymodel.table.BaseQueryTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.querymodel.FieldVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class ContrPersonDetailUI extends QueryModelUI {
	private static final long serialVersionUID = -7310685729349992277L;
	/**
	 * Looked up when the object is constructed and used only to fetch the special query's rows
	 * again.
	 */
	public QueryDataPicker queryDataPicker = (QueryDataPicker) RemoteObjectUtil.getRemoteObjec("queryDataPicker",
			QueryDataPicker.class);

	public void onExport() {
		boolean flag = false;
		ExportChooser chooser = new ExportChooser(getChooserFilters());

		chooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		String dest_path = chooser.getSelectedPath(this);
		// A null path means the chooser was cancelled: nothing is written and no success message
		// appears.
		if (dest_path != null) {
			QueryComponent[] allComs = (QueryComponent[]) getAllActComs()
					.toArray(new QueryComponent[getAllActComs().size()]);

			Map param = new HashMap();
			param.put("export_path", dest_path);
			param.put("title", getTitle());
			param.put("allComs", allComs);
			flag = export2ExcelWithOutRaq(param);

			ClientENV.getInstance().setUserExportDir(chooser.getSelectedFile().getParentFile());
		}
		if (flag) {
			JOptionPane.showMessageDialog(this, "导出成功！");
		}
	}

	public ChooserFilter[] getChooserFilters() {
		ChooserFilter[] result = { ChooserFilter.XLS_FILTER };
		return result;
	}

	public boolean export2ExcelWithOutRaq(final Map paramWrapper) {

		String dest_path = paramWrapper.get("export_path").toString();
		String title = paramWrapper.get("title").toString();
		QueryComponent[] coms = (QueryComponent[]) paramWrapper.get("allComs");
		boolean result = false;
		WritableWorkbook workbook = null;
		try {
			// Opening in "rw" mode creates the file if it is absent. tryLock returns null when
			// another process holds a lock on it, which stops the export before jxl touches the
			// file.
			RandomAccessFile raf = new RandomAccessFile(dest_path, "rw");
			FileChannel fc = raf.getChannel();
			FileLock flock = fc.tryLock();
			if (flock == null) {
				raf.close();
				throw new BusinessException("本地有同名的文件已打开！");
			}
			// Closing releases the lock so jxl can recreate the file at the same path.
			raf.close();
			workbook = Workbook.createWorkbook(new File(dest_path));
			WritableSheet sheet = workbook.createSheet(title, 0);
			WritableFont ft = new WritableFont(WritableFont.ARIAL, 24);
			WritableCellFormat fff = new WritableCellFormat(ft);
			fff.setAlignment(Alignment.CENTRE);
			sheet.addCell(new Label(0, 0, title, fff));
			// Row 1 is a short spacer under the title, so content starts at row 2.
			sheet.setRowView(1, 150);

			int row_count = 2;
			int chart_col_count = 0;
			for (int i = 0; i < coms.length; i++) {
				if (coms[i] instanceof BaseQueryTable) {
					BaseQueryTable table = (BaseQueryTable) coms[i];
					// The returned row is the first free one. With the +2 here and the increment
					// below, a table with its header at row 2 and two data rows returns 5, and the
					// next component starts at row 8.
					row_count = excelTableAtWork(sheet, table, row_count) + 2;

				} else if (coms[i] instanceof BaseQueryChart) {
					JFreeChart chart = ((BaseQueryChart) coms[i]).getChart();
					byte[] bs = ChartUtilities.encodeAsPNG(chart.createBufferedImage(800, 600));
					// The image is anchored at column 0 and spans 12 columns by 25 rows, so the
					// cursor skips 25 rows and the title merge must reach 12 columns.
					sheet.addImage(new WritableImage(0, row_count, 12, 25, bs));
					row_count += 25;
					chart_col_count = 12;
				}
				row_count++;
			}
			// Picks the last column index for the title merge: 11 when only the title column
			// exists, otherwise the wider of the used columns and the chart width, minus one. A
			// 5-column table plus a chart gives max(5, 12) - 1 = 11.
			int c = (sheet.getColumns() == 1 ? 12 : sheet.getColumns() > chart_col_count ? sheet.getColumns()
					: chart_col_count) - 1;
			sheet.mergeCells(0, 0, c, 0);
			workbook.write();
			workbook.close();
			result = true;
		} catch (FileNotFoundException e) {
			throw new BusinessException("本地有同名的文件已打开！");
		} catch (Exception ex) {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception e) {
				}
			}
			throw new RuntimeException(ex);
		}

		return result;

	}

	private int excelTableAtWork(WritableSheet sheet, BaseQueryTable table, int row_count) throws WriteException {
		WritableFont font = new WritableFont(WritableFont.ARIAL);
		WritableCellFormat cellformat = new WritableCellFormat(font);
		cellformat.setBorder(Border.ALL, BorderLineStyle.THIN);
		cellformat.setWrap(true);
		WritableCellFormat titleformat = new WritableCellFormat(font);
		titleformat.setBorder(Border.ALL, BorderLineStyle.THIN);
		titleformat.setBackground(Colour.GRAY_25);
		titleformat.setWrap(true);

		List data = table.getExportResultList();
		int col = 0;
		FieldVO[] fldvos = table.getFiledvosFromTable();
		if ("contr_person_detail".equals(table.getQueryId())) {
			Map con = table.getConditonMap();
			String queryId = table.getQueryId();
			data = queryDataPicker.queryForList(queryId, con);
			fldvos = getFields(data);

			// The condition value is compared with its single quotes included, so only the literal
			// 'Y' groups by person and period; any other value groups by person alone.
			String period = (String) con.get("period");

			if (period.equals("'Y'")) {
				data = formatDataPeriod(data);
			} else {
				data = formatData(data);
			}

		}
		for (int f = 0; f < fldvos.length; f++) {
			sheet.addCell(new Label(col++, row_count, fldvos[f].getName(), titleformat));
		}
		row_count++;
		col = 0;

		for (int a = 0; a < data.size(); a++) {
			Map one = (Map) data.get(a);
			for (int d = 0; d < fldvos.length; d++) {
				// Every value is written as a text label; null or missing keys become empty cells.
				String value = one.get(fldvos[d].getCode()) == null ? "" : one.get(fldvos[d].getCode()).toString();
				sheet.addCell(new Label(col++, row_count, value, cellformat));
			}
			col = 0;
			row_count++;
		}
		return row_count;
	}

	/**
	 * Collapses the rows to one per pk_person, in order of first appearance. A person's first row
	 * becomes the output row and is changed in place, gaining cash_, period_, sumstatus_ and
	 * caculate_date_ entries suffixed with its account code. Later rows add their own suffixed
	 * entries to it and add their cash_tax into sum_cash_tax. Rows (P1, A, cash 10, tax 1) and
	 * (P1, B, cash 20, tax 2) give one row with cash_A 10, cash_B 20 and sum_cash_tax 3.
	 */
	private List formatData(List data) {
		List result = new ArrayList();
		Map newData = new HashMap();
		for (Iterator iterator = data.iterator(); iterator.hasNext();) {
			Map r = null;
			Map t = (Map) iterator.next();
			String pk_person = (String) t.get("pk_person");
			BigDecimal cash_tax = BigDecimal.valueOf(Double.parseDouble(t.get("cash_tax").toString()));
			if (!newData.containsKey(pk_person)) {
				t.put("cash_" + t.get("account_code"), t.get("cash"));
				t.put("period_" + t.get("account_code"), t.get("period"));
				t.put("sumstatus_" + t.get("account_code"), t.get("sumstatus"));
				t.put("caculate_date_" + t.get("account_code"), t.get("caculate_date"));
				t.put("sum_cash_tax", cash_tax);
				newData.put(pk_person, t);
				r = t;
			} else {
				Map dm = (Map) newData.get(pk_person);
				dm.put("cash_" + t.get("account_code"), t.get("cash"));
				dm.put("period_" + t.get("account_code"), t.get("period"));
				dm.put("sumstatus_" + t.get("account_code"), t.get("sumstatus"));
				dm.put("caculate_date_" + t.get("account_code"), t.get("caculate_date"));
				dm.put("sum_cash_tax", cash_tax.add((BigDecimal) dm.get("sum_cash_tax")));
			}
			// r is set only for a group's first row, so each group is added once. Later merges
			// still appear because the stored map is that same object.
			if (r != null)
				result.add(t);
		}
		return result;
	}


	/**
	 * Works like formatData but groups by pk_person concatenated with period, so each person gets
	 * one row per period. When a row's account code equals that of the group's first row, its cash
	 * is added to that cash column, which needs both values to be BigDecimal. Only the first row's
	 * code is compared, so with codes A, B, B the third row replaces cash_B.
	 */
	private List formatDataPeriod(List data) {
		List result = new ArrayList();
		Map newData = new HashMap();
		for (Iterator iterator = data.iterator(); iterator.hasNext();) {
			Map r = null;
			Map t = (Map) iterator.next();
			String pk_person = (String) t.get("pk_person");
			String period = (String) t.get("period");
			String key = pk_person + period;
			BigDecimal cash_tax = BigDecimal.valueOf(Double.parseDouble(t.get("cash_tax").toString()));
			if (!newData.containsKey(key)) {
				t.put("cash_" + t.get("account_code"), t.get("cash"));
				t.put("period_" + t.get("account_code"), t.get("period"));
				t.put("sumstatus_" + t.get("account_code"), t.get("sumstatus"));
				t.put("caculate_date_" + t.get("account_code"), t.get("caculate_date"));
				t.put("sum_cash_tax", cash_tax);
				newData.put(key, t);
				r = t;
			} else {
				if (((Map) newData.get(key)).get("account_code").equals(t.get("account_code"))) {
					Map dm = (Map) newData.get(key);
					BigDecimal ca = (BigDecimal) dm.get("cash_" + t.get("account_code"));
					ca = ca.add((BigDecimal) t.get("cash"));
					dm.put("cash_" + t.get("account_code"), ca);
					dm.put("sum_cash_tax", cash_tax.add((BigDecimal) dm.get("sum_cash_tax")));
				} else {
					Map dm = (Map) newData.get(key);
					dm.put("cash_" + t.get("account_code"), t.get("cash"));
					dm.put("period_" + t.get("account_code"), t.get("period"));
					dm.put("sumstatus_" + t.get("account_code"), t.get("sumstatus"));
					dm.put("caculate_date_" + t.get("account_code"), t.get("caculate_date"));
					dm.put("sum_cash_tax", cash_tax.add((BigDecimal) dm.get("sum_cash_tax")));
				}

			}
			if (r != null)
				result.add(t);
		}
		return result;
	}


	/**
	 * Builds seven fixed leading columns, then one cash_ column per distinct account code in order
	 * of first appearance, titled with that row's account_name and given coltype 3, then four
	 * trailing columns. The order values equal list positions, and the cash_ codes match the keys
	 * the format methods write.
	 */
	private FieldVO[] getFields(List data) {
		List fields = new ArrayList();
		fields.add(newFieldVO("org_code", "机构编号", 0, fields.size()));
		fields.add(newFieldVO("org_name", "机构名称", 0, fields.size()));
		fields.add(newFieldVO("pk_corp_dept", "部门", 0, fields.size()));
		fields.add(newFieldVO("plan_code", "账管个人计划证明号", 0, fields.size()));
		fields.add(newFieldVO("name", "姓名", 0, fields.size()));
		fields.add(newFieldVO("identity_name", "证件类型", 0, fields.size()));
		fields.add(newFieldVO("identity_no", "证件号码", 0, fields.size()));
		Set accountSet = new HashSet();
		for (Iterator iterator = data.iterator(); iterator.hasNext();) {
			Map t = (Map) iterator.next();
			String account_code = (String) t.get("account_code");
			if (!accountSet.contains(account_code)) {
				accountSet.add(account_code);
				fields.add(newFieldVO("cash_" + account_code, (String) t.get("account_name"), 3, fields.size()));
			}
		}
		
		fields.add(newFieldVO("sum_cash_tax", "税金额", 0, fields.size()));
		// The trailing columns read the plain period, sumstatus and caculate_date keys, so they
		// show each group's first-row values.
		fields.add(newFieldVO("period", "缴费年月", 0, fields.size()));
		fields.add(newFieldVO("sumstatus", "提取状态", 0, fields.size()));
		fields.add(newFieldVO("caculate_date", "计算日期", 0, fields.size()));
		FieldVO[] r = new FieldVO[fields.size()];
		fields.toArray(r);
		return r;
	}

	public FieldVO newFieldVO(String code, String name, int coltype, int order) {
		FieldVO field = new FieldVO();
		field.setCode(code);
		field.setName(name);
		field.setColtype(coltype);
		field.setOrder(order);
		return field;
	}

}
