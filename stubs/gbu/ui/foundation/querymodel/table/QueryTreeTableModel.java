// Stand-in for the gbu platform's query-model tree-table model: the rows of one page, the first column indented by tree level.
package gbu.ui.foundation.querymodel.table;

import gbu.vo.foundation.querymodel.FieldVO;

import java.util.IdentityHashMap;
import java.util.Map;

public class QueryTreeTableModel extends QueryNormalTableModel {

	private static final long serialVersionUID = 1L;

	/** row -&gt; its level, 0 for a root */
	private Map levels = new IdentityHashMap();

	public QueryTreeTableModel(FieldVO[] fieldvos) {
		super(fieldvos);
	}

	public void setLevels(Map levels) {
		this.levels = levels;
	}

	public Object getValueAt(int row, int column) {
		Object value = super.getValueAt(row, column);
		Integer level = (Integer) levels.get(rows.get(row));
		if (column != 0 || level == null || level.intValue() == 0)
			return value;
		StringBuffer indent = new StringBuffer();
		for (int i = 0; i < level.intValue(); i++)
			indent.append("    ");
		return indent.append(value == null ? "" : value.toString()).toString();
	}
}
