// Stand-in for the gbu platform's query-model list: the result rows in pages, sortable by a click on a column header.
package gbu.ui.foundation.querymodel.table;

import gbu.vo.foundation.querymodel.ComponentVO;
import gbu.vo.foundation.querymodel.QueryVO;

public class QueryNormalTable extends BaseQueryTable {

	private static final long serialVersionUID = 1L;

	public QueryNormalTable(ComponentVO componentVO, QueryVO queryVO) {
		super(componentVO, queryVO, new QueryNormalTableModel(queryVO.getQuery_fields()));
	}

	public QueryNormalTableModel getTable_model() {
		return model;
	}
}
