// Stand-in for the gbu platform's package detail panel with the packages' operation logs (Info_manage_logVO).
package gbu.ui.foundation.base.clpc;

import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.table.BillTable;
import gbu.vo.foundation.base.AbstractValueObject;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** The log list is billdef/InfoManageLog.xml's table 0. */
public class InfoDetailLogUI extends InfoDetailUI {

	private static final long serialVersionUID = 1L;

	private boolean canOperateLog = true;

	public void setCanOperateLog(boolean canOperateLog) {
		this.canOperateLog = canOperateLog;
	}

	/** Shows the operation log of the selected package. */
	public void onOperateLog() throws ClassNotFoundException {
		Object[] selected = getSelectedInfos();
		if (!canOperateLog || selected.length != 1) {
			show_MSG_DLG("请选择一条记录");
			return;
		}
		BillDef def = loadBillDef("InfoManageLog");
		BillTable logs = new BillTable(def.getTableDefs()[0], def.getFieldDefSources()[0], Class.forName(def.getVo()));
		logs.addAll(getSimpleBusiness().query("from " + def.getVo() + " vo where vo.pk_info_process = '"
				+ ((AbstractValueObject) selected[0]).getPrimaryKey().replace("'", "''") + "'"));
		JScrollPane sp = new JScrollPane(logs.getTable());
		sp.setPreferredSize(new Dimension(700, 300));
		JOptionPane.showMessageDialog(getDialogParent(), sp, "操作日志", JOptionPane.PLAIN_MESSAGE);
	}
}
