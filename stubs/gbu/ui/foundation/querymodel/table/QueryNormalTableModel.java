// Stand-in for the gbu platform's query-model table model: the rows of one page, one column a definition field.
package gbu.ui.foundation.querymodel.table;

import gbu.vo.foundation.querymodel.FieldVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class QueryNormalTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	protected FieldVO[] fields;

	protected List rows = new ArrayList();

	/** model column index as String -&gt; FieldVO */
	private Map colMap = new HashMap();

	public QueryNormalTableModel(FieldVO[] fieldvos) {
		fields = fieldvos == null ? new FieldVO[0] : fieldvos.clone();
		Arrays.sort(fields, new Comparator() {
			public int compare(Object a, Object b) {
				return ((FieldVO) a).getOrder() - ((FieldVO) b).getOrder();
			}
		});
		for (int i = 0; i < fields.length; i++)
			colMap.put(String.valueOf(i), fields[i]);
	}

	public Map getColMap() {
		return colMap;
	}

	public FieldVO getField(int column) {
		return fields[column];
	}

	public void setRows(List rows) {
		this.rows = rows;
		fireTableDataChanged();
	}

	/**
	 * The index in the bound rows (BaseQueryTable.getBindResultList) of a table row: the table shows them in their
	 * order, as sorting orders the whole result before it is paged.
	 */
	public int getRealIndex(int viewRow) {
		return viewRow;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return fields.length;
	}

	public String getColumnName(int column) {
		return fields[column].getName();
	}

	public Object getValueAt(int row, int column) {
		return ((Map) rows.get(row)).get(fields[column].getCode());
	}
}
