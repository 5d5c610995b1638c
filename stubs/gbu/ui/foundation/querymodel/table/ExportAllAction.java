// Stand-in for the gbu platform's export of a whole query-model table: every row of the result, in the table's order.
package gbu.ui.foundation.querymodel.table;

import gbu.ui.foundation.querymodel.QuerySortFld;
import gbu.vo.foundation.querymodel.FieldVO;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

public class ExportAllAction {

	private BaseQueryTable table;

	private QuerySortFld[] sortFld;

	public ExportAllAction(BaseQueryTable table) {
		this.table = table;
		sortFld = table.getSortFlds();
	}

	/** The table's sort keys (null when it is not sorted). */
	public QuerySortFld[] getQuerySortFld() {
		return table.getSortFlds();
	}

	public void setSortFld(QuerySortFld[] sortFld) {
		this.sortFld = sortFld;
	}

	/** Orders rows (Maps) as the sort keys set here. */
	public Comparator getThisComparator() {
		return table.getComparator(sortFld == null ? new QuerySortFld[0] : sortFld);
	}

	/** Writes the shown columns (header row first) and every row of the result from row on; the row after the last. */
	public int writeTo(WritableSheet sheet, int row) throws WriteException {
		FieldVO[] fields = table.getFiledvosFromTable();
		WritableCellFormat title = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
		for (int c = 0; c < fields.length; c++)
			sheet.addCell(new Label(c, row, fields[c].getName(), title));
		List rows = table.getExportResultList();
		for (int r = 0; r < rows.size(); r++) {
			Map one = (Map) rows.get(r);
			for (int c = 0; c < fields.length; c++) {
				Object v = one.get(fields[c].getCode());
				if (v instanceof Number && (fields[c].getFormat() == null || fields[c].getFormat().length() == 0))
					sheet.addCell(new jxl.write.Number(c, row + 1 + r, ((Number) v).doubleValue()));
				else if (v != null)
					sheet.addCell(new Label(c, row + 1 + r, BaseQueryTable.format(fields[c], v)));
			}
		}
		return row + 1 + rows.size();
	}
}
