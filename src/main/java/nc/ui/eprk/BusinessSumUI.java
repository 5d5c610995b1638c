/*
 * Drives the screen for collected business application packages, listing only packages in the
 * summed state from the signed-in org and the orgs under it in OrgSub. Download saves the
 * processor details the user enters and then writes the application file. Upload replaces the
 * stored application attachments, and submit copies one set of processor and mail details onto
 * every selected package before handing them to the "submitAll" process. Each flow reloads or
 * refreshes the table from the objects the services return. The three service fields must be set
 * before any action runs, because every flow calls at least one of them.
 */
package nc.ui.eprk;

import com.runqian.report4.usermodel.IReport;
import com.runqian.report4.util.ReportUtils;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.sm.UserVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nc.itf.eprk.BusinessSum;
import nc.itf.eprk.InfoManageSum;
import nc.itf.eprk.Plan;
import nc.ui.eprk.dialog.BusinessSumConfirmDialog;
import nc.ui.eprk.dialog.BusinessSumDownApplyDialog;
import nc.ui.eprk.dialog.BusinessSumSubmitDialog;
import nc.ui.eprk.dialog.BusinessUploadDialog;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountAdminEnum;
import nc.vo.eprk.enumtype.IsUpload;
import nc.vo.eprk.enumtype.Sum_process_status;

/**
 * 业务申请包归集: 本机构及下级机构已汇总的业务申请包. 下载申请书、上传签章的申请书、提交管理人; 只有已汇总的申请包可以修改.
 */
public class BusinessSumUI extends BaseManagerUI {

	/**
	 * Each flow calls businessSum; exportApply also calls plan and infoManageSum.
	 */
	public BusinessSum businessSum;

	public InfoManageSum infoManageSum;

	public Plan plan;

	/**
	 * New rows start under the org currently chosen in the client, not the signed-in org used by
	 * getInitWhere.
	 */
	public Object newFormObject() {
		Business_sumVO vo = new Business_sumVO();
		vo.setPk_org(getClientENV().getCurOrg());
		return vo;
	}

	public void init() {
		super.init();
		blob("blob_filename", "sum_blob", "blob_filepath");
		blob("submit_blobname", "submit_blob", "submit_filepath");
		blob("other_blobname", "other_blob", "other_blob_filepath");
	}

	/**
	 * Binds the named form field's attachment pane to one blob column and its file path column of
	 * the same eprk_business_sum row; a field that is not a BlobRefPane fails the cast.
	 */
	private void blob(String field, String blobColumn, String pathColumn) {
		BlobRefPane pane = (BlobRefPane) getBillForm().getFormComponent(field);
		pane.setTable_name("eprk_business_sum");
		pane.setPk_fieldName("pk_business_sum");
		pane.setBlob_fieldName(blobColumn);
		pane.setFile_path(pathColumn);
	}

	/**
	 * The signed-in org's key is placed straight into the query text; for org "A" the filter reads
	 * " vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org = 'A') and
	 * vo.sum_process_status = <SUMED code> ".
	 */
	public String getInitWhere() {
		return new StringBuilder(" vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org = '").append(getClientENV().getPk_org())
				.append("') and vo.sum_process_status = ").append(Sum_process_status.SUMED.getShort()).append(" ").toString();
	}

	public boolean isPagination() {
		return true;
	}

	/** 业务申请包归集点击"修改"时的权限控制: 选中的申请包都是已汇总的. */
	public boolean isSumed() {
		// Comparing from the SUMED side makes a null status count as not summed.
		Object[] vos = getBillTable().getSelectedObjects();
		for (int i = 0; i < vos.length; i++)
			if (!Sum_process_status.SUMED.getShort().equals(((Business_sumVO) vos[i]).getSum_process_status()))
				return false;
		// An empty selection passes the loop, so this is where "nothing selected" is refused.
		return vos.length > 0;
	}

	/** 下载申请书: 填写经办人等信息后保存(已下载), 再按集团计划的账管机构和业务设置生成申请书. */
	public void onDownloadApply() {
		if (getBillTable().getSelectedObjects().length != 1) {
			show_MSG_DLG("请选择一个业务申请包");
			return;
		}
		Business_sumVO curvo = (Business_sumVO) getBillObject();
		UserVO user = (UserVO) businessSum.load(UserVO.class, getClientENV().getCurUser().getPk());
		// Only the first process record of the package feeds the dialog.
		Info_processVO info = (Info_processVO) businessSum.getInfoList(curvo.getPk_business_sum()).get(0);
		BusinessSumDownApplyDialog dialog = new BusinessSumDownApplyDialog(this, user, info);
		dialog.showModal();
		if (!dialog.isExe())
			return;
		Business_sumVO d = dialog.getFormVO();
		curvo.setIsUpload(IsUpload.DOWN.getShort());
		curvo.setProcessor(d.getProcessor());
		curvo.setProcessor_phone(d.getProcessor_phone());
		curvo.setProcessor_identitytype(d.getProcessor_identitytype());
		curvo.setProcessor_identity_no(d.getProcessor_identity_no());
		curvo.setApply_serialno(d.getApply_serialno());
		curvo.setContr_period(d.getContr_period());
		// The package is saved as downloaded before any file is written, so cancelling a save
		// dialog later still leaves it marked downloaded.
		Business_sumVO vo = businessSum.save(curvo);
		refreshBillObject(vo);
		try {
			exportApply(vo);
		} catch (IOException e) {
			show_MSG_DLG("文件下载异常!" + e.getMessage());
		}
	}

	/**
	 * 银行或养老保险公司(农行)账管: 设置了统筹汇总文件或两种都未设置时生成统筹申请书(PDF), 设置了账管汇总文件时生成账管申请书(DOC); 其他账管机构:
	 * 申请文件(zip). 集团没有计划时不生成文件.
	 */
	private void exportApply(Business_sumVO vo) throws IOException {
		// Without a group plan, admin stays null, bank is false, and none of the three export
		// branches runs, yet the success message still shows.
		PlanVO planVO = plan.queryPlanVO((String) getClientENV().getValue("group_org"));
		Business_setVO set = businessSum.getBusinessSet(vo.getPk_org().getPk());
		boolean unite = set != null && Boolean.TRUE.equals(set.getIs_create_clpc_unite_sumfile());
		boolean accmanage = set != null && Boolean.TRUE.equals(set.getIs_create_accmanage_sumfile());
		String admin = planVO == null ? null : planVO.getAccount_admin();
		// Either a BC or a CLPC_ABC administrator takes the PDF/DOC path; every other
		// administrator with a plan gets the zip.
		boolean bank = AccountAdminEnum.ADMIN_BC.getCode().toString().equals(admin) || AccountAdminEnum.ADMIN_CLPC_ABC.getCode().toString().equals(admin);
		BusinesstypeSupRefVO type = vo.getPk_businesstype();
		// The five payout business types get the payout title, and any other type or a null type
		// gets the maintenance title; the apply number is appended either way.
		String title = (type != null && Arrays.asList("RetireManyDraw", "Pay", "RamDraw", "PayMonths", "DeadDraw").contains(type.getPk()) ? "企业年金计划领取申请书"
				: "企业年金计划维护申请书") + vo.getBusiness_apply_no();
		if (planVO != null && !bank) {
			String path = getDestPath("企业年金计划申请书" + vo.getApply_serialno(), "zip");
			if (path == null)
				return;
			byte[] zip = infoManageSum.createExportApplyFile(vo.getPk_business_sum(), false);
			FileOutputStream os = new FileOutputStream(path);
			try {
				os.write(zip);
			} finally {
				os.close();
			}
		}
		// The three branches are independent. A bank administrator with both flags set gets a PDF
		// and then a DOC, through two save dialogs; with only the account file flag set, only the
		// DOC is written.
		if (bank && (unite || !accmanage)) {
			String path = getDestPath(title, "pdf");
			if (path == null)
				return;
			// A deep clone of the returned report is exported, so the object the service returned
			// is not the one written out.
			ReportUtils.exportToPDF(path, (IReport) businessSum.downloadCLPCApply(vo).deepClone());
		}
		if (bank && accmanage) {
			String path = getDestPath(title, "doc");
			if (path == null)
				return;
			ReportUtils.exportToDOC(path, (IReport) businessSum.downloadApply(vo).deepClone());
		}
		// A cancelled save dialog returns earlier and skips this message and any later files.
		show_MSG_DLG("文件下载成功!");
	}

	/** 选择保存的文件; 取消或不覆盖已有文件时为 null. */
	private String getDestPath(String fileName, String type) {
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		chooser.setSelectedFile(new File(fileName + "." + type));
		chooser.setFileFilter(new ExportFilter(type));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
			return null;
		File file = chooser.getSelectedFile();
		// The check ignores case, so "a.PDF" is kept as is, while "a" becomes "a.pdf".
		if (!file.getName().toLowerCase().endsWith("." + type))
			file = new File(file.getPath() + "." + type);
		// The existence check runs after the extension is added, so it looks at the name that will
		// actually be written.
		if (file.exists() && JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return null;
		// The folder is remembered only when a path is returned.
		ClientENV.getInstance().setUserExportDir(file.getParentFile());
		return file.getPath();
	}

	/**
	 * 上传申请书: 先下载申请书; 待遇领取、支付汇总先做服务端准备. 申请书附件必选, 附件要有扩展名, 申请书不超过 5MB; 保存后申请书已上传(否).
	 */
	public void onUploadApply() {
		if (getBillObject() == null) {
			show_MSG_DLG("请选择一个业务申请包");
			return;
		}
		// Reads a fresh copy from the server so the upload state checks the stored value, not the
		// table row.
		Business_sumVO sumVO = businessSum.getBusinesssumVO(((Business_sumVO) getBillObject()).getPk_business_sum());
		if (IsUpload.YES.getShort().equals(sumVO.getIsUpload())) {
			show_MSG_DLG("您还没有下载申请书，不能上传申请书");
			return;
		}
		// For BasePay and PaySum the server prepares the package first, and the package is
		// reloaded afterwards so the dialog shows the prepared state.
		if (sumVO.getPk_businesstype() != null && Arrays.asList("BasePay", "PaySum").contains(sumVO.getPk_businesstype().getPk())) {
			businessSum.beforeUploadApply(sumVO);
			sumVO = businessSum.getBusinesssumVO(sumVO.getPk_business_sum());
		}
		// Each failed check shows its message and reopens the dialog; only cancel or a successful
		// save leaves the loop.
		while (true) {
			BusinessUploadDialog dialog = new BusinessUploadDialog(this, sumVO);
			dialog.showModal();
			if (!dialog.isExe())
				return;
			Business_sumVO d = dialog.getFormVO();
			if (d.getSubmit_blobname() == null || d.getSubmit_blobname().trim().length() == 0) {
				show_MSG_DLG("没有选择要上传的申请书");
				continue;
			}
			// The || binds looser than &&, so the optional attachment is checked only when it has
			// a name.
			if (d.getSubmit_blobname().lastIndexOf(".") == -1 || d.getOther_blobname() != null && d.getOther_blobname().lastIndexOf(".") == -1) {
				show_MSG_DLG("您上传的附件不支持,请重新选择");
				continue;
			}
			// The limit is 5 * 1024 * 1024 = 5,242,880 bytes; a null byte array skips the check.
			if (d.getSubmit_blobbytes() != null && d.getSubmit_blobbytes().length > 5 * 1024 * 1024) {
				show_MSG_DLG("您上传申请书附件大小超过5MB,请重新选择");
				continue;
			}
			// Tells saveApply which attachment names to store: the application always, the other
			// attachment only when it has a name.
			Map m = new HashMap();
			sumVO.setSubmit_blobname(d.getSubmit_blobname());
			sumVO.setSubmit_blobbytes(d.getSubmit_blobbytes());
			m.put("submit_blobname", Boolean.TRUE);
			sumVO.setOther_blobname(d.getOther_blobname());
			sumVO.setOther_blobbytes(d.getOther_blobbytes());
			m.put("other_blobname", Boolean.valueOf(d.getOther_blobname() != null));
			// New bytes replace the stored file, so the old path is cleared.
			if (d.getSubmit_blobbytes() != null)
				sumVO.setSubmit_filepath(null);
			// The other path is cleared both for a new file and when the attachment was removed.
			if (d.getOther_blobbytes() != null || d.getOther_blobname() == null)
				sumVO.setOther_blob_filepath(null);
			sumVO.setIsUpload(IsUpload.No.getShort());
			refreshBillObject(businessSum.saveApply(sumVO, m));
			return;
		}
	}

	/** 提交管理人: 确认申请包所含的信息采集包, 填写经办人和邮件信息, 提交(有收件人时发送邮件). */
	public void onBusinessSubmit() {
		Object[] vos = getBillTable().getSelectedObjects();
		if (vos.length == 0) {
			show_MSG_DLG("请先选择要提交的业务申请包");
			return;
		}
		// The confirm dialog lists the collection records of every selected package together.
		List infos = new ArrayList();
		for (int i = 0; i < vos.length; i++)
			infos.addAll(businessSum.getInfoManageList(((Business_sumVO) vos[i]).getPk_business_sum()));
		BusinessSumConfirmDialog confirm = new BusinessSumConfirmDialog(this);
		confirm.setBillData(infos);
		confirm.showModal();
		if (!confirm.isExe())
			return;
		BusinessSumSubmitDialog dialog = new BusinessSumSubmitDialog(this, (UserVO) businessSum.load(UserVO.class, getClientENV().getCurUser().getPk()));
		dialog.showModal();
		if (!dialog.isExe())
			return;
		Business_sumVO d = dialog.getFormVO();
		for (int i = 0; i < vos.length; i++) {
			Business_sumVO vo = (Business_sumVO) vos[i];
			vo.setProcessor(d.getProcessor());
			vo.setProcessor_phone(d.getProcessor_phone());
			vo.setProcessor_identitytype(d.getProcessor_identitytype());
			vo.setProcessor_identity_no(d.getProcessor_identity_no());
			vo.setApply_serialno(d.getApply_serialno());
			vo.setContr_period(d.getContr_period());
			// Packages keep their stored application unless the dialog supplies new bytes.
			if (d.getSubmit_blobbytes() != null) {
				vo.setSubmit_blobname(d.getSubmit_blobname());
				vo.setSubmit_blobbytes(d.getSubmit_blobbytes());
			}
			vo.setReceivers(d.getReceivers());
			vo.setEmail_sender(d.getEmail_sender());
			vo.setEmail_password(d.getEmail_password());
			vo.setSend_server(d.getSend_server());
			vo.setEmail_srv_port(d.getEmail_srv_port());
			vo.setContent(d.getContent());
		}
		// The whole array is passed as one argument, so all selected packages go to submitAll in a
		// single call.
		Object[] saved = (Object[]) process("submitAll", new Object[] { vos });
		for (int i = 0; i < saved.length; i++)
			getBillTable().updateTableObject(saved[i]);
		// The form shows the result only when exactly one package was submitted; otherwise it is
		// cleared.
		refreshBillObject(saved.length == 1 ? saved[0] : null);
	}
}
