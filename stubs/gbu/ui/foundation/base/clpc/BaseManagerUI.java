// Stand-in for the gbu platform's collection-package screen: the login org's collection packages (Info_manageVO) of the screen's business type over the bills of the package opened.
package gbu.ui.foundation.base.clpc;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.frame.ButtonObject;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.itf.eprk.File_up;
import nc.itf.eprk.InfoManage;
import nc.vo.eprk.Info_manageVO;

public abstract class BaseManagerUI extends InfoMaterDetailUI {

	private static final long serialVersionUID = 1L;

	public InfoManage infoManage;

	public File_up file_up;

	public Class infoClass() {
		return Info_manageVO.class;
	}

	public AbstractValueObject newInfoVO() {
		return newInfo_manageVO();
	}

	public BaseBusiness getInfoBusinessProxy() {
		return infoManage;
	}

	public Info_manageVO getInfoBillObject() {
		return (Info_manageVO) infoBillObject;
	}

	/** A new package of the screen's business type at the login org. */
	public Info_manageVO newInfo_manageVO() {
		Info_manageVO vo = new Info_manageVO();
		BusinesstypeRefVO type = new BusinesstypeRefVO();
		type.setPk(getBusinesstype());
		vo.setPk_businesstype(type);
		set(vo, "operate_org", ValueObjectUtil.getPropertyType(Info_manageVO.class, "operate_org") == String.class
				? (Object) getClientENV().getPk_org() : getClientENV().getCurOrg());
		return vo;
	}

	/** The login org's packages of the screen's business type. */
	public String getInfoInitWhere() {
		return "vo.pk_businesstype = '" + getBusinesstype() + "' and vo.operate_org = '" + getClientENV().getPk_org() + "'";
	}

	/** The bills of the opened package. */
	public String getFinalSql(String where) {
		Info_manageVO info = getInfoBillObject();
		return super.getFinalSql(info == null ? where : and(where, "vo.pk_info_manage = '" + info.getPk_info_manage() + "'"));
	}

	/** A new bill belongs to the opened package. */
	protected void initNewObject(Object obj) {
		Class type = ValueObjectUtil.getPropertyType(obj.getClass(), "pk_info_manage");
		if (getInfoBillObject() != null && type != null && ValueObjectUtil.getProperty(obj, "pk_info_manage") == null)
			set(obj, "pk_info_manage", type == String.class ? (Object) getInfoBillObject().getPk_info_manage() : getInfoBillObject());
	}

	/** A new bill of the package, then what the screen sets in it (setDefault). */
	public void onAdd() {
		super.onAdd();
		setDefault();
	}

	/** The bill opened for editing, then what the screen sets in it (setDefault). */
	public void onEdit() {
		super.onEdit();
		if (getBillForm().isEditable())
			setDefault();
	}

	/** Values and locks the screen sets in a bill opened for editing, before it is shown; nothing here. */
	public void setDefault() {
	}

	/** A bill's key fields identify it within its package. */
	protected String getKeyScope(Object obj) {
		Object info = ValueObjectUtil.getPropertyType(obj.getClass(), "pk_info_manage") == null ? null : ValueObjectUtil.getProperty(obj, "pk_info_manage");
		return info == null ? null : "vo.pk_info_manage" + (info instanceof String ? "" : ".pk_info_manage") + " = '"
				+ (info instanceof String ? info : ((Info_manageVO) info).getPk_info_manage()) + "'";
	}

	protected void refreshInfoBillObject(Info_manageVO infoVO) {
		super.refreshInfoBillObject(infoVO);
	}

	protected void refreshInfoBillObject(AbstractValueObject o) {
		refreshInfoBillObject((Info_manageVO) o);
	}

	/** The packages acted on: the selected rows of the list, or the package opened. */
	protected Object[] getSelectedInfos() {
		return INFOVIEW.equals(currentView) ? getInfoBillTable().getSelectedObjects()
				: infoBillObject == null ? new Object[0] : new Object[] { infoBillObject };
	}

	private void showInfos(Object[] infos) {
		for (int i = 0; i < infos.length; i++)
			getInfoBillTable().updateTableObject(infos[i]);
		if (infoBillObject != null && infos.length == 1)
			refreshInfoBillObject((Info_manageVO) infos[0]);
	}

	/** Hands the packages on to the next step. */
	public void onCommit() {
		Object[] infos = getSelectedInfos();
		if (infos.length == 0) {
			show_MSG_DLG("请先选择采集任务");
			return;
		}
		showInfos((Object[]) process(infoManage, "commitAll", new Object[] { infos }));
	}

	/** Reports the packages to the upper org. */
	public void onReport() {
		Object[] infos = getSelectedInfos();
		if (infos.length == 0) {
			show_MSG_DLG("请先选择采集任务");
			return;
		}
		showInfos((Object[]) process(infoManage, "reportAll", new Object[] { infos }));
	}

	/** Deletes the packages with their bills. */
	public void onInfoDelete() {
		Object[] infos = getSelectedInfos();
		if (infos.length == 0 || show_YESNO_DLG("是否确定删除" + infos.length + "条任务以及任务下所有的数据?") != 0)
			return;
		process(infoManage, "deleteAll", new Object[] { infos });
		for (int i = 0; i < infos.length; i++)
			getInfoBillTable().handleDeletedObject(infos[i]);
		onInfoReturn();
	}

	/** Discards the packages with an opinion. */
	public void onInfoDiscard() {
		Object[] infos = getSelectedInfos();
		if (infos.length == 0)
			return;
		JTextField field = new JTextField();
		field.setPreferredSize(new Dimension(200, 25));
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.add(field);
		while (true) {
			if (JOptionPane.showConfirmDialog(this, panel, " 请填写作废意见！ ", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION)
				return;
			if (field.getText().trim().length() > 0)
				break;
			show_MSG_DLG("请填写作废意见!");
		}
		for (int i = 0; i < infos.length; i++)
			((Info_manageVO) infos[i]).setProcess_opinion(field.getText().trim());
		if (infos.length == 1)
			showInfos(new Object[] { process(infoManage, "discard", new Object[] { infos[0] }) });
		else
			showInfos((Object[]) process(infoManage, "discardAll", new Object[] { infos }));
	}

	/** A new package in the package form. */
	public void onInfoAdd() {
		infoCreatingNew = true;
		infoBillObject = null;
		getBillTable().clear();
		switchEditMainView(newInfoVO());
		getInfoBillForm().setEditable(true);
	}

	/** The opened package in the package form, to be changed. */
	public void onInfoEdit() {
		if (getInfoBillObject() == null) {
			show_MSG_DLG("请先打开采集任务");
			return;
		}
		getInfoBillForm().setFormObject(ValueObjectUtil.cloneBean(getInfoBillObject()));
		getInfoBillForm().setEditable(true);
	}

	/** Stores the package in the form; it is the package opened then. */
	public void onInfoSave() {
		getInfoBillForm().commit();
		Object saved = getInfoBusinessProxy().save(getInfoBillForm().getFormObject());
		if (infoCreatingNew)
			getInfoBillTable().handleNewObject(saved);
		infoCreatingNew = false;
		refreshInfoBillObject((Info_manageVO) saved);
	}

	public void onInfoCancel() {
		if (infoCreatingNew) {
			infoCreatingNew = false;
			onInfoReturn();
		} else {
			refreshInfoBillObject(getInfoBillObject());
		}
	}

	/** A stored bill changes the opened package's recorded figures: the package is shown again. */
	public Object save(Object obj) {
		Object saved = super.save(obj);
		reloadInfo();
		return saved;
	}

	public void delete(Object obj) {
		super.delete(obj);
		reloadInfo();
	}

	private void reloadInfo() {
		if (getInfoBillObject() != null && getInfoBillObject().getPk_info_manage() != null)
			refreshInfoBillObject((Info_manageVO) infoManage.load(Info_manageVO.class, getInfoBillObject().getPk_info_manage()));
	}

	/** The bills change only in an opened package that is still free (not handed on nor discarded). */
	protected boolean isButtonEnabled(ButtonObject bo) {
		String code = bo.getCode();
		boolean billChange = code.equals("Add") || code.equals("Edit") || code.equals("Delete") || code.indexOf("Import") >= 0;
		if (billChange && (getInfoBillObject() == null || getInfoBillObject().getInfo_status() != null))
			return false;
		return super.isButtonEnabled(bo);
	}

	/** Imports a list into the opened package; the screens do it. */
	public void onImport() {
	}

	public boolean beforeCommit() {
		return true;
	}

	public boolean beforeReport() {
		return true;
	}

	public boolean beforeInfoSave() {
		return true;
	}

	public boolean beforeInfoDelete() {
		return true;
	}

	public boolean beforeInfoDiscard() {
		return true;
	}

	/** Writes the opened package's list (the service's export rows of this business type) to an .xls the user names. */
	public void infoExport(String title, String id, String type) {
		if (getInfoBillObject() == null) {
			show_MSG_DLG("请先打开采集任务");
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(getClientENV().getUserExportDir());
		chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), title + ".xls"));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
			return;
		File file = chooser.getSelectedFile();
		if (file.exists() && JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		List list = infoManage.getExportList(getInfoBillObject().getPk_info_manage(), type);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(file_up.getExportByte(title, id, type, list));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		getClientENV().setUserExportDir(file.getParentFile());
		show_MSG_DLG("导出成功!");
	}
}
