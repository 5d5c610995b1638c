/*
 * A query screen for business application packages (Business_sumVO rows) that builds on
 * BusinessSumUI: it limits the organization lookup, downloads the generated application documents,
 * uploads signed attachments and submits packages. Download, upload and submit each run inside
 * processInCustomEnv. That method points the shared ClientENV organization values at the selected
 * row's organization for the length of the action, then puts the earlier values back. Each action
 * reads the selected row, calls businessSum to load or save it, and then refreshes the table row
 * with the saved result.
 */
package nc.ui.eprk;

import com.runqian.report4.usermodel.IReport;
import com.runqian.report4.util.ReportUtils;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.sm.OrgVO;
import gbu.vo.sm.UserVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nc.itf.eprk.BusinessSum;
import nc.itf.eprk.Corporation;
import nc.itf.eprk.Plan;
import nc.ui.eprk.dialog.BusinessSumDownApplyDialog;
import nc.ui.eprk.dialog.BusinessUploadDialog;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountAdminEnum;
import nc.vo.eprk.enumtype.IsUpload;
import nc.vo.eprk.enumtype.Org_level;

import org.apache.commons.lang.StringUtils;

/** 
 * 描述：<p>业务申请包的查询节点
 */
public class QueryBusinessUI extends BusinessSumUI {
	
	/**
	 * Must stay public and keep this name, because getBusinessProxy finds it by reflection using
	 * the literal "businessSum". It serves the loads, queries and saves in every action below.
	 */
	public BusinessSum businessSum;
	
	/**
	 * Read only by processInCustomEnv, to look up the account corporation number for the
	 * organization being processed.
	 */
	public Corporation corporation;
	
	/**
	 * Read only by processInCustomEnv, to look up the plan code of the organization's first-level
	 * organization.
	 */
	public Plan plan;
	
	public transient SimpleBusiness simpleBusiness;
	
	public QueryBusinessUI(){
		super();
	}
	
    /**
     * Adds a filter to the pk_org lookup so it offers the current organization plus every
     * organization in the current user's groups. For org A and user U the fragment is "( pk_org =
     * 'A' or  pk_org in (select uservo.pk_org from eprk_user_group uservo where uservo.pk_user =
     * 'U'))".
     */
    public void init(){
    	super.init();
    	//过滤掉归集下级组织和归集中心的多余组织
    	String pk_user = this.getClientENV().getCurUser().getPk();
		String pk_org = getClientENV().getPk_org();
		// The cast assumes the query card's pk_org field is a UIRefPane.
		UIRefPane orgRef = (UIRefPane) this.getQueryCardPanel().getFieldJComponent("pk_org");
		orgRef.getRefModel().addWherePart(
				new StringBuilder("( pk_org = '").append(pk_org).append("'")
				.append(" or  pk_org in (select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '").append(pk_user).append("')")
				.append(")").toString());
    }
    
    /**
     * Builds the initial query condition. It keeps rows whose vo.pk_org is a sub-organization
     * (OrgSub.pk_org) of any root organization that appears in the current user's UserGroupVO
     * entries.
     */
    public String getInitWhere(){
    	String pk_org = this.getClientENV().getPk_org();
    	String pk_user = this.getClientENV().getCurUser().getPk();
    	this.businessSum.getGroup_org(pk_org);
    	String where = new StringBuilder(
		" select uservo.pk_org from UserGroupVO uservo where uservo.pk_user = '")
	    .append(pk_user)
	    .append("' ").toString();
    	// The result has leading and trailing spaces, so it can be concatenated straight into a
    	// larger query string.
    	return new StringBuilder(" ").append(" ( vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org in (  ")
    	    .append(where).append(" ))").append(") ").toString();
    }
    
    /**
     * Resolves the proxy by reflection on the public field named in businessName. getField only
     * sees public members, and any failure is rethrown unchecked as a RuntimeException.
     */
    public BaseBusiness getBusinessProxy(){
        String businessName = "businessSum";
        try{
            return (BaseBusiness)getClass().getField(businessName).get(this);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    
    @Override
	public void onDownloadApply() {
    	// Only the first selected row is used, and only to choose the organization environment.
    	// With nothing selected, indexing [0] throws before any dialog opens.
    	final Business_sumVO sumvo = (Business_sumVO) this.getBillTable().getSelectedObjects()[0];
		final QueryBusinessUI ui = this;
		this.processInCustomEnv(new RunnableWithReturn() {
			@Override
			public Object run() {
				try {
					Object[] vos = QueryBusinessUI.this.getBillTable().getSelectedObjects();
					// The work happens only when exactly one row is selected. Otherwise the
					// runnable ends silently with no message.
					if (vos.length == 1) {
						String pk_user = QueryBusinessUI.this.getClientENV()
								.getCurUser().getPk();
						// 通过用户PK获取用户所对应的员工信息
						UserVO user = (UserVO) QueryBusinessUI.this.businessSum
								.load(UserVO.class, pk_user);
						// 业务项是否选中生成申请书、是否启用双人复核
						Business_setVO business_setVO = QueryBusinessUI.this.businessSum
								.getBusinessSet(QueryBusinessUI.this
										.getClientENV().getCurOrg().getPk());

						Business_sumVO curvo = (Business_sumVO) QueryBusinessUI.this
								.getBillObject();
						// Takes the first processing-info record. An empty list throws here, which
						// the generic catch turns into the download-error message.
						Info_processVO infovo = (Info_processVO) QueryBusinessUI.this.businessSum
								.getInfoList(curvo.getPk_business_sum())
								.get(0);
						BusinessSumDownApplyDialog dialog = new BusinessSumDownApplyDialog(
								ui, user,infovo);
						dialog.showModal();
						// Cancelling the dialog returns before anything is saved or written.
						if (!dialog.isExe()) {
							return null;
						}
						Business_sumVO dialogvo = dialog.getFormVO();
						// 设置下载状态
						curvo.setIsUpload(IsUpload.DOWN.getShort());
						// 设置办理人、手机号、身份证、身份证类别、申请书编号、缴费年月
						curvo.setProcessor(dialogvo.getProcessor());
						curvo.setProcessor_phone(dialogvo.getProcessor_phone());
						curvo.setProcessor_identitytype(dialogvo
								.getProcessor_identitytype());
						curvo.setProcessor_identity_no(dialogvo
								.getProcessor_identity_no());
						curvo.setApply_serialno(dialogvo.getApply_serialno());
						String contr_period = dialogvo.getContr_period();
						curvo.setContr_period(contr_period);
						// 保存业务申请包档案信息
						Business_sumVO vo = QueryBusinessUI.this.businessSum
								.save(curvo);
						QueryBusinessUI.this.refreshBillObject(vo);
						// 获取集团编码
						ClientENV clientENV = QueryBusinessUI.this
								.getClientENV();
						QueryBusinessUI.this.getClientENV();
						// processInCustomEnv has already set group_org to the selected row's
						// first-level organization.
						String group_org = (String) clientENV
								.getValue("group_org");
						// 通过获取组织信息，查询管理部门信息
						List planList = QueryBusinessUI.this.businessSum
								.query(new StringBuilder(
										"from PlanVO vo where vo.pk_org = '")
										.append(group_org).append("'")
										.toString());
						// Documents are produced only when exactly one plan matches. With zero or
						// several plans nothing is written, yet the success message below still
						// appears.
						if (planList.size() == 1) {
							PlanVO plan = (PlanVO) planList.get(0);
							// 先生成统筹
							if (AccountAdminEnum.ADMIN_BC.getCode().toString()
									.equals(plan.getAccount_admin())
									|| AccountAdminEnum.ADMIN_CLPC_ABC
											.getCode().toString()
											.equals(plan.getAccount_admin())) {

								// The ternary reduces to clpcUnite || !accManage. For example,
								// clpcUnite=false and accManage=true gives false, so only the DOC
								// below is exported. With both false it gives true, so the PDF is
								// produced.
								boolean flag = business_setVO
										.getIs_create_clpc_unite_sumfile() ? true
										: (
													!business_setVO
														.getIs_create_accmanage_sumfile() 
												   &&
												   !business_setVO
														.getIs_create_clpc_unite_sumfile());

								if (flag) {
									String title = "";
									// These five business-type keys get the "领取" title and every
									// other type gets "维护". Both titles end with the business
									// apply number.
									if ("RetireManyDraw".equals(vo.getPk_businesstype().getPk())
											|| "Pay".equals(vo.getPk_businesstype().getPk())
											|| "RamDraw".equals(vo.getPk_businesstype().getPk())
											|| "PayMonths".equals(vo.getPk_businesstype().getPk())
											|| "DeadDraw".equals(vo.getPk_businesstype().getPk())) {
										title = "企业年金计划领取申请书" + vo.getBusiness_apply_no();
									} else {
										title = "企业年金计划维护申请书" + vo.getBusiness_apply_no();
									}
									// getDestPath returns "" when the chooser is cancelled and
									// null when overwrite is declined. Either case aborts the
									// whole download without a message.
									String dest_path = QueryBusinessUI.this.getDestPath(title, "pdf");
									if (StringUtils.isBlank(dest_path))
										return null;
									Object obj = QueryBusinessUI.this.businessSum
											.downloadCLPCApply(vo);
									if (obj != null) {
										IReport iReport = (IReport) obj;
										// A deep clone of the report is exported, and the chosen
										// file is then remembered as the user's export location.
										ReportUtils.exportToPDF(dest_path, (IReport) iReport.deepClone());
										ClientENV.getInstance().setUserExportDir(new File(dest_path));
									}
								}
							} else {
								// This branch names the archive with the apply serial number
								// instead of the business apply number. It writes the bytes
								// returned by createExportApplyFile, with false passed as its
								// second argument.
								String dest_path = QueryBusinessUI.this.getDestPath("企业年金计划申请书" + vo.getApply_serialno(), "zip");
								if (StringUtils.isBlank(dest_path))
									return null;
								byte[] b = QueryBusinessUI.this.infoManageSum
										.createExportApplyFile(vo
												.getPk_business_sum(),
												false);
								// If the target file is held open elsewhere, the stream
								// constructor throws FileNotFoundException, which the catch below
								// reports as an open same-named file. The finally block closes the
								// stream even when the write fails.
								OutputStream os = new FileOutputStream(dest_path);
								try {
									os.write(b);
									os.flush();
								} finally {
									os.close();
								}
							}
							// 再生成账管中心
							if (business_setVO
									.getIs_create_accmanage_sumfile()) {
								if (AccountAdminEnum.ADMIN_BC.getCode()
										.toString()
										.equals(plan.getAccount_admin())
										|| AccountAdminEnum.ADMIN_CLPC_ABC
												.getCode().toString()
												.equals(plan.getAccount_admin())) {
									String title = "";
									if ("RamDraw".equals(vo.getPk_businesstype().getPk())
											|| "DeadDraw".equals(vo.getPk_businesstype().getPk())) {
										title = "企业年金计划领取申请书" + vo.getBusiness_apply_no();
									} else {
										title = "企业年金计划维护申请书" + vo.getBusiness_apply_no();
									}
									String dest_path = QueryBusinessUI.this.getDestPath(title, "doc");
									if (StringUtils.isBlank(dest_path))
										return null;
									Object obj = QueryBusinessUI.this.businessSum
											.downloadApply(vo);
									if (obj != null) {
										IReport iReport = (IReport) obj;
										ReportUtils.exportToDOC(dest_path, (IReport) iReport.deepClone());
										ClientENV.getInstance().setUserExportDir(new File(dest_path));
									}
								}
							}
						}
						// Shown whenever no exception occurred, including the cases where no file
						// was produced.
						QueryBusinessUI.this.show_MSG_DLG("文件下载成功!");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					QueryBusinessUI.this.show_MSG_DLG("有打开的同名文件，请关闭该文件并重新下载!");
				} catch (Exception e) {
					e.printStackTrace();
					QueryBusinessUI.this.show_MSG_DLG("文件下载异常!");
				}
				return null;
			}
		}, sumvo.getPk_org().getPk());
	}
    
	/**
	 * Opens a save dialog in the remembered export directory, with fileName.type preselected and
	 * the list filtered by type. The returned path always ends with the extension. Cancelling
	 * yields "", while answering No to the overwrite prompt yields null. Closing the prompt
	 * without answering also leaves "".
	 */
	private String getDestPath(String fileName,String type) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
        fileChooser.setSelectedFile(new File(fileName + "." + type));
        fileChooser.setFileFilter(new ExportFilter(type));
        int result = fileChooser.showSaveDialog(this);
        File file = fileChooser.getSelectedFile();
        String fPath = "";
        if (file != null && result == JFileChooser.APPROVE_OPTION ) {
           File tFile = new File(this.addSuffix(file,type));
            if (tFile.exists()) {
                int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
                if (subResult == JOptionPane.YES_OPTION) {
                    fPath = tFile.getPath();
                    // The export directory is updated here only when an existing file is
                    // overwritten. A new file is recorded by the callers after export.
                    ClientENV.getInstance().setUserExportDir(tFile);
                } else if (subResult == JOptionPane.NO_OPTION) {
                    fPath = null;
                }
            } else {
                fPath = tFile.getPath();
            }
        }
        return fPath;
    }
	 /**
	  * The check ignores case. With type "pdf", "out" becomes "out.pdf" and "out.PDF" is kept as
	  * it is.
	  */
	 private String addSuffix(File file, String type) {
	        if (!file.getPath().toLowerCase().endsWith("." + type))
	            return file.getPath() + "." + type;
	        else
	            return file.getPath();
	    }
    
	public void onUploadApply(){
		// The outer row supplies only the organization for the environment. The runnable re-reads
		// the bill object and reloads it by primary key.
		final Business_sumVO sumvo = (Business_sumVO) this.getBillObject();
		final QueryBusinessUI ui = this;
		this.processInCustomEnv(new RunnableWithReturn() {
			@Override
			public Object run() {
				Business_sumVO sumvo = (Business_sumVO) QueryBusinessUI.this.getBillObject();
				final Business_sumVO sumVOB = QueryBusinessUI.this.businessSum
						.getBusinesssumVO(sumvo.getPk_business_sum());
				// A package whose stored status equals IsUpload.YES is refused with the
				// download-first message.
				if (IsUpload.YES.getShort().equals(sumVOB.getIsUpload())) {
					QueryBusinessUI.this.show_MSG_DLG("您还没有下载申请书，不能上传申请书");
					return null;
				}
				BusinesstypeSupRefVO businesstype = sumVOB
						.getPk_businesstype();
				// For the BasePay and PaySum types, beforeUploadApply runs under a banner dialog
				// before the record is loaded again below.
				if (businesstype != null
						&& (("BasePay").equals(businesstype.getPk()) || ("PaySum")
								.equals(businesstype.getPk()))) {
					Business_sumVO vo = (Business_sumVO) BannerDialog
							.processAutoClose(new RunnableWithReturn() {

								@Override
								public Object run() {
									return QueryBusinessUI.this.businessSum
											.beforeUploadApply(sumVOB);
								}

							}, ui);
				}
				final Business_sumVO sumVO = QueryBusinessUI.this.businessSum
						.getBusinesssumVO(sumvo
								.getPk_business_sum());
				final BusinessUploadDialog dialog = new BusinessUploadDialog(
						ui, sumVO);
				dialog.showModal();
				Business_sumVO dialogvo = dialog.getFormVO();
				if (!dialog.isExe()) {
					return null;
				}
				// With no submit file chosen, the user is told so and the whole upload flow
				// restarts from the beginning, inside a new nested environment switch.
				if (dialogvo.getSubmit_blobname() == null
						|| "".equals(dialogvo.getSubmit_blobname().trim())) {
					QueryBusinessUI.this.show_MSG_DLG("没有选择要上传的申请书");
					QueryBusinessUI.this.onUploadApply();
				} else {
					// && binds tighter than ||. The upload is rejected if either the submit name
					// or the other-file name contains no dot, for example "apply" is rejected and
					// "apply.pdf" passes.
					if (dialogvo != null
							&& dialogvo.getSubmit_blobname() != null
							&& dialogvo.getSubmit_blobname().lastIndexOf(".") == -1
							|| dialogvo != null
							&& dialogvo.getOther_blobname() != null
							&& dialogvo.getOther_blobname().lastIndexOf(
									".") == -1) {
						QueryBusinessUI.this.show_MSG_DLG("您上传的附件不支持,请重新选择");
						QueryBusinessUI.this.onUploadApply();
						return null;
					}
					// Records for each attachment whether a new file was supplied (TRUE) or
					// cleared (FALSE). It is passed to saveApply with the VO.
					Map m = new HashMap();
					if (dialogvo.getSubmit_blobname() != null
							&& !"".equals((String) dialogvo.getSubmit_blobname())) {
						sumVO.setSubmit_blobbytes(dialogvo
								.getSubmit_blobbytes());
						sumVO.setSubmit_blobname(dialogvo.getSubmit_blobname());
						m.put("submit_blobname", Boolean.TRUE);
					}
					if (dialogvo.getSubmit_blobname() == null) {
						sumVO.setSubmit_blobname(null);
						sumVO.setSubmit_blobbytes(null);
						sumVO.setSubmit_filepath(null);
						m.put("submit_blobname", Boolean.FALSE);
					}
					// An empty other-file name adds no key and leaves the VO's existing other-file
					// values unchanged. A null name clears them and records FALSE.
					if (dialogvo.getOther_blobname() != null
							&& !"".equals((String) dialogvo.getOther_blobname())) {
						sumVO.setOther_blobname(dialogvo.getOther_blobname());
						sumVO.setOther_blobbytes(dialogvo
								.getOther_blobbytes());
						m.put("other_blobname", Boolean.TRUE);
					}
					if (dialogvo.getOther_blobname() == null) {
						sumVO.setOther_blobname(null);
						sumVO.setOther_blobbytes(null);
						sumVO.setOther_blob_filepath(null);
						m.put("other_blobname", Boolean.FALSE);
					}
						// Only the submit attachment is size-checked against 5 × 1,048,576 =
						// 5,242,880 bytes. For example, 6,000,000 bytes is about 5.72 MB and is
						// rejected, while exactly 5,242,880 bytes gives 5.0 and passes. On
						// rejection the submit fields are cleared and the dialog reopens on this
						// same VO.
						if (sumVO.getSubmit_blobbytes() != null
								|| sumVO.getOther_blobbytes() != null) {
							int submitFile = sumVO.getSubmit_blobbytes() == null ? 0
									: sumVO.getSubmit_blobbytes().length;
							int otherFile = sumVO.getOther_blobbytes() == null ? 0
									: sumVO.getOther_blobbytes().length;
							double length = (double) submitFile ;
							if (length / (1024 * 1024) > 5) {
								QueryBusinessUI.this
										.show_MSG_DLG("您上传申请书附件大小超过5MB,请重新选择");
								sumVO.setSubmit_blobname(null);
								sumVO.setSubmit_filepath(null);
								sumVO.setSubmit_blobbytes(null);
								sumVO.setSubmit_blob(null);
								QueryBusinessUI.this.onUploadApplyFromVO(sumVO);
								return null;
							}
						}
					// The status is set to IsUpload.No before saving. Stored file paths are
					// cleared wherever new bytes replace them.
					sumVO.setIsUpload(IsUpload.No.getShort());
					if (sumVO.getSubmit_blobbytes() != null) {
						sumVO.setSubmit_filepath(null);
					}
					if (sumVO.getOther_blobbytes() != null) {
						sumVO.setOther_blob_filepath(null);
					}
					// The save runs behind a banner dialog, and the returned object replaces the
					// row shown in the table.
					Object returnobj = BannerDialog.process(new RunnableWithReturn() {

						@Override
						public Object run() {
							return QueryBusinessUI.this.businessSum
									.saveApply(sumVO, m);
						}
					}, ui);
					QueryBusinessUI.this.refreshBillObject(returnobj);
				}
				return null;
			}

		}, sumvo.getPk_org().getPk());
	}
	
	@SuppressWarnings("unchecked")
	public void onUploadApplyFromVO(final Business_sumVO sumvo) {
		if (sumvo == null)
			return;
		final Business_sumVO sumVO = sumvo;
		final BusinessUploadDialog dialog = new BusinessUploadDialog(this, sumVO);
		dialog.showModal();
		Business_sumVO dialogvo = dialog.getFormVO();
		if (!dialog.isExe()) {
			return;
		}
		if (dialogvo.getSubmit_blobname() == null
				|| "".equals(dialogvo.getSubmit_blobname().trim())) {
			this.show_MSG_DLG("没有选择要上传的申请书");
			this.onUploadApply();
		} else {
			if (dialogvo != null
					&& dialogvo.getSubmit_blobname() != null
					&& dialogvo.getSubmit_blobname().lastIndexOf(".") == -1
					|| dialogvo != null
					&& dialogvo.getOther_blobname() != null
					&& dialogvo.getOther_blobname().lastIndexOf(
							".") == -1) {
				this.show_MSG_DLG("您上传的附件不支持,请重新选择");
				this.onUploadApply();
				return;
			}
			Map m = new HashMap();
			if (dialogvo.getSubmit_blobname() != null
					&& !"".equals((String) dialogvo.getSubmit_blobname())) {
				sumVO.setSubmit_blobbytes(dialogvo
						.getSubmit_blobbytes());
				sumVO.setSubmit_blobname(dialogvo.getSubmit_blobname());
				m.put("submit_blobname", Boolean.TRUE);
			}
			if (dialogvo.getSubmit_blobname() == null) {
				sumVO.setSubmit_blobname(null);
				sumVO.setSubmit_blobbytes(null);
				sumVO.setSubmit_filepath(null);
				m.put("submit_blobname", Boolean.FALSE);
			}
			if (dialogvo.getOther_blobname() != null
					&& !"".equals((String) dialogvo.getOther_blobname())) {
				sumVO.setOther_blobname(dialogvo.getOther_blobname());
				sumVO.setOther_blobbytes(dialogvo
						.getOther_blobbytes());
				m.put("other_blobname", Boolean.TRUE);
			}
			if (dialogvo.getOther_blobname() == null) {
				sumVO.setOther_blobname(null);
				sumVO.setOther_blobbytes(null);
				sumVO.setOther_blob_filepath(null);
				m.put("other_blobname", Boolean.FALSE);
			}
			if (sumVO.getSubmit_blobbytes() != null
					|| sumVO.getOther_blobbytes() != null) {
				int submitFile = sumVO.getSubmit_blobbytes() == null ? 0
						: sumVO.getSubmit_blobbytes().length;
				double length = (double) submitFile ;
				if (length / (1024 * 1024) > 5) {
					this.show_MSG_DLG("您上传申请书附件大小超过5MB,请重新选择");
					sumVO.setSubmit_blobname(null);
					sumVO.setSubmit_filepath(null);
					sumVO.setSubmit_blobbytes(null);
					sumVO.setSubmit_blob(null);
					this.onUploadApplyFromVO(sumVO);
					return;
				}
			}
			sumVO.setIsUpload(IsUpload.No.getShort());
			if (sumVO.getSubmit_blobbytes() != null) {
				sumVO.setSubmit_filepath(null);
			}
			if (sumVO.getOther_blobbytes() != null) {
				sumVO.setOther_blob_filepath(null);
			}
			Object returnobj = BannerDialog.process(new RunnableWithReturn() {
				@Override
				public Object run() {
					return QueryBusinessUI.this.businessSum
							.saveApply(sumVO, m);
				}
			}, this);
			this.refreshBillObject(returnobj);
		}
	}
	
	/**
	 * Saves the current organization and the isGroupOrg, group_org and group_code values. It then
	 * loads pk_org and sets those values from that organization and its first-level organization.
	 * It also publishes Plan_code and Account_corp_no on the ClientENV singleton, runs the action
	 * and returns its result. The load sits inside try, so even a failing lookup still reaches the
	 * restore.
	 */
	public Object processInCustomEnv(RunnableWithReturn runnable, String pk_org) {
		OrgRefVO old_org = this.getClientENV().getCurOrg();
		Object is_group_org = this.getClientENV().getValue("isGroupOrg");
		Object group_org = this.getClientENV().getValue("group_org");
		Object group_code = this.getClientENV().getValue("group_code");
		try {
			OrgVO org = (OrgVO) this.businessSum.load(OrgVO.class, pk_org);
			// Set to true only when the organization's level equals Org_level.FIRST_LEVEL.
			this.getClientENV().setValue(
					"isGroupOrg",
					new Boolean(Org_level.FIRST_LEVEL.getShort().equals(
							org.getOrg_level())));
			this.getClientENV().setValue("group_org", org.getOne_level_org());
			this.getClientENV().setValue(
					"group_code",
					((OrgVO) this.businessSum.load(OrgVO.class,
							org.getOne_level_org())).getOrg_code());
			OrgRefVO new_reforg = new OrgRefVO(pk_org);
			new_reforg.setCode(org.getOrg_code());
			this.getClientENV().setCurOrg(new_reforg);
			// 设定当前集团企业编码
			CorporationVO corpVo = corporation.queryCorpVO(pk_org);
			// 设定当前集团管理部门编码
			PlanVO planVO = plan.queryPlanVO(org.getOne_level_org());
			ClientENV.getInstance().setValue("Plan_code", planVO.getCode());
			ClientENV.getInstance().setValue("Account_corp_no",
					corpVo.getAccount_corp_no());
			// Exceptions thrown by the action propagate to the caller, but only after the finally
			// block has restored the environment.
			return runnable.run();
		} finally {
			this.getClientENV().setCurOrg(old_org);
			this.getClientENV().setValue("isGroupOrg", is_group_org);
			this.getClientENV().setValue("group_org", group_org);
			this.getClientENV().setValue("group_code", group_code);
			// 清空缓存中的套帐中心编码、集团管理部门编码
			ClientENV.getInstance().setValue("Plan_code", null);
			ClientENV.getInstance().setValue("Account_corp_no", null);
		}
	}
	/**
	 * 描述：业务申请包归集点击"修改"时的权限控制
	 * @see nc.ui.eprk.BusinessSumUI#isSumed()
	 */
	@Override
	public boolean isSumed() {
		// The edit is allowed only when exactly one row is selected, its status is null or
		// IsUpload.No, and the parent check also agrees. For example, two selected rows, or one
		// row already set to DOWN, return false.
		boolean backable = true;
		if (billTable.getSelectedObjects().length > 0) {
			for (int i = 0; i < billTable.getSelectedObjects().length; i++) {
				Business_sumVO vo = (Business_sumVO) billTable
						.getSelectedObjects()[i];
				if (vo.getIsUpload() != null
						&& !IsUpload.No.getShort().equals(vo.getIsUpload())) { // 非下载或者上传
					backable = false;
					break;
				}
			}
		} else {
			backable = false;
		}
		if (billTable.getSelectedObjects().length > 1) {
			backable = false;
		}
		if (backable && super.isSumed()) {
			return true;
		}else{
			return false;
		}
		
	}
	
	@Override
	public void onBusinessSubmit() {
		// The first selected row picks the environment. An empty selection throws here before
		// superOnBusinessSubmit runs.
		final Business_sumVO sumvo = (Business_sumVO) this.getBillTable().getSelectedObjects()[0];
		this.processInCustomEnv(new RunnableWithReturn() {
			@Override
			public Object run() {
				QueryBusinessUI.this.superOnBusinessSubmit();
				return null;
			}
			
		}, sumvo.getPk_org().getPk());
	}
	
	/**
	 * Loads the organization of each selected row and compares its first-level organization with
	 * the first row's. A mismatch throws BusinessException before anything is submitted. For
	 * example, rows under groups G, G and H fail on the third row. It then calls BusinessSumUI's
	 * submit, not this class's override, so the environment switch is not entered again. An empty
	 * selection does nothing.
	 */
	public void superOnBusinessSubmit() {
		Object[] selectedObj = billTable.getSelectedObjects();
		// 点击提交时，如果有多条则判断所有提交业务是否属于同一集团
		if (selectedObj.length > 0) {
			OrgVO org = ((OrgVO) this.businessSum.load(OrgVO.class, 
					((Business_sumVO) selectedObj[0]).getPk_org().getPk()));
			for (int i = 1; i < selectedObj.length; i++) {
				OrgVO to = ((OrgVO) this.businessSum.load(OrgVO.class, 
						((Business_sumVO) selectedObj[i]).getPk_org().getPk()));
				if (!to.getOne_level_org().equals(org.getOne_level_org())) {
					throw new BusinessException("所选业务申请包不属于同一个集团不能一起提交！");
				}
			}
			super.onBusinessSubmit();
		}
	}
}
