// Stand-in for the gbu platform's result component of a query model (a table or a chart), fed by one definition query.
package gbu.ui.foundation.querymodel;

import gbu.ui.foundation.pagination.PageInfo;
import gbu.vo.foundation.querymodel.ComponentVO;
import gbu.vo.foundation.querymodel.QueryVO;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public abstract class QueryComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	protected ComponentVO componentVO;

	protected QueryVO queryVO;

	/** the conditions of the last query (param code -&gt; SQL literal) */
	protected Map conditonMap;

	protected PageInfo pageInfo = new PageInfo();

	public QueryComponent(ComponentVO componentVO, QueryVO queryVO) {
		super(new BorderLayout());
		this.componentVO = componentVO;
		this.queryVO = queryVO;
	}

	public ComponentVO getComponentVO() {
		return componentVO;
	}

	public QueryVO getQueryVO() {
		return queryVO;
	}

	/** The quoteId of the component's query: the id QueryDataPicker runs. */
	public String getQueryId() {
		return queryVO.getQuoteId();
	}

	public Map getConditonMap() {
		return conditonMap;
	}

	/** The paging state; its total row count is the number of rows the last query gave. */
	public PageInfo getPageInfo() {
		return pageInfo;
	}

	/** Shows the rows the query gave under these conditions. */
	public void setResult(List rows, Map conditions) {
		conditonMap = conditions;
		pageInfo.setM_iTotalRow(rows.size());
		showResult(rows);
	}

	protected abstract void showResult(List rows);

	/** A property of the component's definition (attributes/property), or dflt. */
	protected String getAttribute(String name, String dflt) {
		Object v = componentVO.getAttributes() == null ? null : componentVO.getAttributes().get(name);
		return v == null || v.toString().trim().length() == 0 ? dflt : v.toString().trim();
	}
}
