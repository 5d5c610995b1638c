// Stand-in for the gbu platform's screen definition, read from billdef/<name>.xml (see BillDefXStreamFactory).
package gbu.ui.foundation.def;

import gbu.ui.foundation.beans.BaseButton;
import gbu.ui.foundation.frame.ButtonObject;

import java.util.ArrayList;
import java.util.List;

public class BillDef {

	private static final String[][] GENERIC = { { "Add", "新增" }, { "Edit", "修改" }, { "Delete", "删除" },
			{ "Save", "保存" }, { "Cancel", "取消" }, { "Query", "查询" }, { "Refresh", "刷新" }, { "Card", "卡片" },
			{ "Return", "返回" }, { "Export", "导出" }, { "Import", "导入" }, { "Addline", "增行" },
			{ "Deleteline", "删行" }, { "AlterSave", "保存" }, { "Link", "联查" }, { "InfoAdd", "新增任务" },
			{ "InfoEdit", "修改任务" }, { "InfoSave", "保存任务" }, { "InfoCancel", "取消" }, { "InfoCard", "打开任务" },
			{ "InfoReturn", "返回任务" }, { "InfoQuery", "查询任务" }, { "InfoDelete", "删除任务" },
			{ "InfoDiscard", "作废任务" }, { "Commit", "提交" }, { "Report", "上报" } };

	private String title;

	/** Class name of the value object the screen edits. */
	private String vo;

	/** Button codes, comma separated; "Code:名称" names a button that is not a generic one. */
	private String buttons;

	/** Buttons with a link, an enable check or child buttons; after those of the buttons attribute. */
	private ButtonDef[] buttonDefs;

	/** Source 0 the head's fields; source i+1 those of child table i. */
	private FieldDefSource[] fieldDefSources;

	private FormDef[] formDefs;

	/** Table 0 the list of heads; table i+1 child table i. */
	private TableDef[] tableDefs;

	private QueryDef[] queryDefs;

	/** false: the screen's getKeyFields() are only locked when a stored row is edited, not checked for a duplicate. */
	private Boolean keyUnique;

	/** The business type whose custom fields the screen shows (the server's bill definition then); none by default. */
	private String customType;

	public String getCustomType() {
		return customType;
	}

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

	public boolean isKeyUnique() {
		return keyUnique == null || keyUnique.booleanValue();
	}

	/** After reading (XStream): the query items take their labels and editors from field source 0. */
	private Object readResolve() {
		for (int i = 0; i < getQueryDefs().length && getFieldDefSources().length > 0; i++) {
			QueryItemDef[] items = getQueryDefs()[i].getQueryItemDefs();
			for (int j = 0; j < items.length; j++)
				items[j].fill(getFieldDefSources()[0].getFieldDef(items[j].getColCode()));
		}
		return this;
	}

	/** The generic name of a button code, or the code. */
	public static String getButtonName(String code) {
		for (int i = 0; i < GENERIC.length; i++)
			if (GENERIC[i][0].equals(code))
				return GENERIC[i][1];
		return code;
	}

	/** The screen's buttons: those of the buttons attribute, then the button elements. */
	public ButtonObject[] createButtons() {
		List list = new ArrayList();
		if (buttons != null && buttons.trim().length() > 0) {
			String[] items = buttons.split(",");
			for (int i = 0; i < items.length; i++) {
				String[] pair = items[i].trim().split(":");
				String name = pair.length > 1 ? pair[1] : getButtonName(pair[0]);
				list.add(new BaseButton(name, name, pair[0]));
			}
		}
		for (int i = 0; buttonDefs != null && i < buttonDefs.length; i++)
			list.add(buttonDefs[i].createButton());
		return (ButtonObject[]) list.toArray(new ButtonObject[0]);
	}
}
