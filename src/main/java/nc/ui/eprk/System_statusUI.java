/*
 * Lists system status records through the simpleBusiness service, which replaces the base business
 * proxy. The initial filter excludes task 0 and the highest task id reported by systemTask. query
 * appends ordering by task before invoking the proxy. init turns off auto-resize and widens the
 * description column, and pagination is disabled.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.BaseManagerUI;

import java.util.List;

import javax.swing.JTable;

import nc.itf.eprk.SystemTask;
import nc.vo.eprk.System_statusVO;

/**
 * @description 启用日志
 */
public class System_statusUI extends BaseManagerUI {
	public SimpleBusiness simpleBusiness;
	public SystemTask systemTask;

	public Object newFormObject() {
		return new System_statusVO();
	}

	public BaseBusiness getBusinessProxy() {
		return simpleBusiness;
	}

	public String getInitWhere() {
		return new StringBuilder("vo.system_task != 0 and vo.system_task != ").append(systemTask.getMaxSystemTaskID()).toString();
	}

	@SuppressWarnings("unchecked")
	public List query(String whereSql) {
		String curSql = getFinalSql(whereSql);
		// The order clause goes after the filter built by getFinalSql, so the result is sorted by
		// task.
		curSql = new StringBuilder(String.valueOf(curSql)).append(" order by vo.system_task ").toString();
		return (List) invoke("query", getBusinessProxy(), new Object[] { curSql });

	}

	@Override
	public void init() {

		super.init();
		getBillTable().getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getBillTable().getTable().getColumnModel().getColumn(getBillTable().getPorpAtIndex("system_task_desc")).setPreferredWidth(280);
	}

	public boolean isPagination() {

		return false;
	}
}
