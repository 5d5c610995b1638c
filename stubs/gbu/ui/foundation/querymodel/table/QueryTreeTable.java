// Stand-in for the gbu platform's query-model tree table: rows under their parent row (attributes idfield, parentfield), siblings sorted.
package gbu.ui.foundation.querymodel.table;

import gbu.vo.foundation.querymodel.ComponentVO;
import gbu.vo.foundation.querymodel.QueryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class QueryTreeTable extends BaseQueryTable {

	private static final long serialVersionUID = 1L;

	public QueryTreeTable(ComponentVO componentVO, QueryVO queryVO) {
		super(componentVO, queryVO, new QueryTreeTableModel(queryVO.getQuery_fields()));
	}

	public QueryTreeTableModel getTreeTableModel() {
		return (QueryTreeTableModel) model;
	}

	/** Each root (no parent among the rows), then its children, depth first; siblings in the sorted order. */
	protected List arrange(List rows) {
		List sorted = super.arrange(rows);
		String id = getAttribute("idfield", null), parent = getAttribute("parentfield", null);
		Map levels = new IdentityHashMap();
		getTreeTableModel().setLevels(levels);
		if (id == null || parent == null)
			return sorted;
		Map ids = new HashMap(), children = new HashMap();
		for (int i = 0; i < sorted.size(); i++)
			ids.put(((Map) sorted.get(i)).get(id), sorted.get(i));
		List roots = new ArrayList();
		for (int i = 0; i < sorted.size(); i++) {
			Map row = (Map) sorted.get(i);
			Object p = row.get(parent);
			if (p == null || !ids.containsKey(p) || ids.get(p) == row) {
				roots.add(row);
			} else {
				if (!children.containsKey(p))
					children.put(p, new ArrayList());
				((List) children.get(p)).add(row);
			}
		}
		List result = new ArrayList();
		addTree(roots, children, id, 0, levels, result);
		return result;
	}

	private void addTree(List rows, Map children, String id, int level, Map levels, List result) {
		for (int i = 0; i < rows.size(); i++) {
			Map row = (Map) rows.get(i);
			if (levels.containsKey(row))
				continue;
			levels.put(row, Integer.valueOf(level));
			result.add(row);
			if (children.containsKey(row.get(id)))
				addTree((List) children.get(row.get(id)), children, id, level + 1, levels, result);
		}
	}
}
