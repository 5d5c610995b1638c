// Stand-in for the gbu platform's screen definition, read from billdef/<name>.xml (see BillDefXStreamFactory).
package gbu.ui.foundation.def;

public class BillDef {

	private String title;

	/** Class name of the value object the screen edits. */
	private String vo;

	/** Button codes, comma separated; "Code:名称" names a button that is not a generic one. */
	private String buttons;

	private FieldDefSource[] fieldDefSources;

	private FormDef[] formDefs;

	private TableDef[] tableDefs;

	private QueryDef[] queryDefs;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVo() {
		return vo;
	}

	public String getButtons() {
		return buttons;
	}

	public void setButtons(String buttons) {
		this.buttons = buttons;
	}

	public FieldDefSource[] getFieldDefSources() {
		return fieldDefSources == null ? new FieldDefSource[0] : fieldDefSources;
	}

	public FormDef[] getFormDefs() {
		return formDefs == null ? new FormDef[0] : formDefs;
	}

	public TableDef[] getTableDefs() {
		return tableDefs == null ? new TableDef[0] : tableDefs;
	}

	public QueryDef[] getQueryDefs() {
		return queryDefs == null ? new QueryDef[0] : queryDefs;
	}
}
