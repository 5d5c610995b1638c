// Stand-in for the gbu platform's package detail panel: the packages summed into a root package (SubInfoProcess), in a list.
package gbu.ui.foundation.base.clpc;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** Its list is billdef/InfoDetail.xml's table 0 (an Info_processVO bill definition). */
public class InfoDetailUI extends ToftPanel {

	private static final long serialVersionUID = 1L;

	private BillTable table;

	private String titleText;

	/** The panel a showPanel dialog hands the buttons it does not handle itself. */
	private ToftPanel owner;

	public InfoDetailUI() {
		add(new JScrollPane(getTable().getTable()), BorderLayout.CENTER);
	}

	public static BillDef loadBillDef(String name) {
		try {
			BillDef def = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(
					new InputStreamReader(ConfigFactory.getInputStream("billdef/" + name + ".xml"), "UTF-8"));
			for (int i = 0; i < def.getFieldDefSources().length; i++)
				def.getFieldDefSources()[i].setFieldDefToMap();
			return def;
		} catch (Exception e) {
			throw new RuntimeException("找不到指定的模版:" + name + ".xml", e);
		}
	}

	public BillTable getTable() {
		if (table == null) {
			BillDef def = loadBillDef("InfoDetail");
			try {
				table = new BillTable(def.getTableDefs()[0], def.getFieldDefSources()[0], Class.forName(def.getVo()));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return table;
	}

	public SimpleBusiness getSimpleBusiness() {
		return (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
	}

	/** Lists the packages under the root package, the root included. */
	public void setRootVO(Object rootVO) {
		String pk = ((AbstractValueObject) rootVO).getPrimaryKey().replace("'", "''");
		setInfos(getSimpleBusiness().query("from " + rootVO.getClass().getName() + " vo where vo.pk_info_process in "
				+ "(select si.pk_info_process from SubInfoProcess si where si.root_pk_info = '" + pk + "')").toArray());
	}

	public void setInfos(Object[] infos) {
		getTable().clear();
		getTable().addAll(Arrays.asList(infos));
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public String getTitle() {
		return titleText == null ? "汇总明细界面" : titleText;
	}

	/**
	 * Shows the list in a dialog with these buttons: a button this panel has a handler for runs here, any other
	 * runs on the parent panel.
	 */
	public void showPanel(Component parent, ButtonObject[] buttons) {
		owner = parent instanceof ToftPanel ? (ToftPanel) parent : null;
		setButtonObjects(buttons);
		add(getToolBar(), BorderLayout.NORTH);
		JDialog dialog = new JOptionPane(this, JOptionPane.PLAIN_MESSAGE).createDialog(parent, getTitle());
		dialog.setResizable(true);
		dialog.setVisible(true);
		dialog.dispose();
	}

	public void onButtonClicked(ButtonObject bo) {
		boolean own = false;
		try {
			getClass().getMethod("on" + bo.getCode());
			own = true;
		} catch (NoSuchMethodException e) {
		}
		if (own || owner == null || bo.getChildButtonGroup().length > 0)
			super.onButtonClicked(bo);
		else
			owner.onButtonClicked(bo);
	}

	protected Object[] getSelectedInfos() {
		return getTable().getSelectedObjects();
	}

	protected Component getDialogParent() {
		return SwingUtilities.getWindowAncestor(this);
	}
}
