/*
 * Screen for freezing and unfreezing staff contract renewals, handled in info-manage batches. init
 * builds an organization subquery and a person-status filter, stores them in condtion and
 * personStatus, and applies them to the organization and person references. setFieldState reuses
 * them, so init has to run first. afterFieldChanger loads the chosen person into fromvo, fills in
 * organization and contract status, checks mutual exclusion and derives the after status. afterAdd
 * locks both status fields to the first entered row. beforeCommit and beforeReport gate their
 * actions on a service check of the selection count, then on check.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.BusinessException;

import java.util.HashMap;

import javax.swing.JComboBox;

import nc.itf.eprk.FreezeThaw;
import nc.vo.eprk.Freeze_thawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 员工续期冻结、解冻
 */
public class FreezeThawUI extends BaseManagerUI{
	public FreezeThaw freezeThaw = null;
	/**
	 * Last person loaded by afterFieldChanger. It starts as an empty PersonVO, so the pk_org
	 * branch can read it before any person is chosen.
	 */
	PersonVO fromvo = new PersonVO();
	/**
	 * Organization subquery text, filled in init and reused by setFieldState.
	 */
	String condtion = "";
	String personStatus = "";

	@Override
	public String[] getKeyFields() {
		return new String[]{"pk_person","pk_org"};
	}

	@Override
	public void init() {
		super.init();
		//人员所属机构
		UIRefPane orgRef = (UIRefPane)this.getBillForm().getFormComponent("pk_org");
		// Selects sub-organizations of the client's root organization in eprk_v_suborg whose
		// billstatus equals Billstatus.BACK.
		condtion+= "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + this.getClientENV().getPk_org() + "' and sub.billstatus = " + Billstatus.BACK.getShort();
		orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");

		//人员定义
		UIRefPane personRef = (UIRefPane)this.getBillForm().getFormComponent("pk_person");
		//人员状态为生效、计划保持
		personStatus = " person_status in ('" + PersonStatus.EFFECT.getShort() + "','" + PersonStatus.PLAN_KEEP.getShort() + "') ";
		// Persons must belong to one of those organizations and have status EFFECT or PLAN_KEEP.
		personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and " + personStatus);
	}

	@Override
	public Object newFormObject() {
		Freeze_thawVO vo= new Freeze_thawVO();
		// A new record defaults to the client's own organization.
		vo.setPk_org(this.getClientENV().getPk_org());
		return vo;
	}

	@Override
	public void onImport() {//清单导入
		if (this.tempNodeMap == null) {// 存储临时数据
			this.tempNodeMap = new HashMap();
		}
		// Stores the same id "15" that onExport passes to infoExport.
		this.tempNodeMap.put("id", "15");

		// 生成弹出界面
		File_upUI fileupui = new File_upUI(this.getBusinesstype());
		// 设置参数
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		// 打开界面
		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);
		// After the import dialog returns, the list is re-queried and the current batch is
		// reloaded from infoManage, so its counts are current.
		this.onQueryNoDialog();
		Info_manageVO vo = (Info_manageVO) this.infoManage.load(Info_manageVO.class, getInfoBillObject()
			.getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}

	@Override
	public void onExport() {
		this.infoExport("员工续期冻结、解冻", "15", "FreezeThaw");
	}

	/**
	 * For each selected batch, adds an error line when the applicant count is 0 or differs from
	 * the recorded count. For example, apply 3 and recorded 2 adds a mismatch line. All lines are
	 * shown together in one dialog and the method returns false.
	 */
	public boolean check(){
		//校验申请人数与已录入人数
		Object[] obj = this.getInfoBillTable().getSelectedObjects();
		String error = "";
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infovo = (Info_manageVO) obj[i];
			if(infovo.getApply_persons() == 0){
				error += "采集流水号：" + infovo.getSerial_no() + "的[申请人数]不能为0！\n";
			}else{
				// Compares the two counts with equals, so they must hold equal values, not only
				// equal references.
				if (!infovo.getApply_persons().equals(infovo.getRecord_persons())) {
					error += "采集流水号：" + infovo.getSerial_no() + "的[申请人数]与[已录入人数]不一致！\n";
				}
			}
		}
		if(!error.equals("")){
			show_MSG_DLG(error);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean beforeCommit(){
		//按选中行数校验是否可执行提交操作
		int selectedCount = this.getInfoBillTable().getTable().getSelectedRowCount();
		// The service returns an empty string when this number of selected rows is allowed; any
		// other text is shown and blocks the commit.
		String operCount = this.freezeThaw.getOperCount(selectedCount);
		if(!operCount.equals("")){
			show_MSG_DLG(operCount);
			return false;
		}
		return check();
	}

	@Override
	public boolean beforeReport(){
		//按选中行数校验是否可执行上报操作
		int selectedCount = this.getInfoBillTable().getTable().getSelectedRowCount();
		// Same gate as beforeCommit, followed by the same count check.
		String operCount = this.freezeThaw.getOperCount(selectedCount);
		if(!operCount.equals("")){
			show_MSG_DLG(operCount);
			return false;
		}
		return check();
	}
	

	/**
	 * Intentionally empty: no form-level validation runs here.
	 */
	@Override
	public void validate() throws BusinessException {//校验
	}

	public void afterFieldChanger(String fieldName){//字段值变化后处理
		//人员
		if(fieldName.equals("pk_person")&&this.getBillForm().getValue("pk_person")!=null){
			String pk_person = ((PersonRefVO)this.getBillForm().getValue("pk_person")).getPk();
			// Loads the full person record, kept in fromvo for the organization and
			// contract-status branches below.
			fromvo = (PersonVO) freezeThaw.load(PersonVO.class, pk_person);
			//所属机构
			this.getBillForm().setValue("pk_org", fromvo.getPk_org());
			JComboBox box = (JComboBox)this.getBillForm().getFormComponent("cont_status");
			// The contract-status combo shows the person's current contract status.
			box.setSelectedItem(fromvo.getContr_status());
			//校验互斥关系
			String error = freezeThaw.checkMutex((PersonRefVO) this.getBillForm().getValue("pk_person"));
			// A non-empty mutual-exclusion message clears the person and returns, skipping the
			// other branches.
			if(error!=null && !error.equals("")){
				show_MSG_DLG(error);
				this.getBillForm().setValue("pk_person",null);
				return;
			}
		}
		//所属机构
		if(fieldName.equals("pk_org")&&fromvo.getPk_org()!=null&&fromvo.getPk_org()!=null){
			// Compares the loaded person's organization key with the form's organization text. For
			// example, person org A with form org B clears the person; no organization selected
			// compares against "".
			String org_pre = fromvo.getPk_org().getPk();
			String org_sub = "";
			if(this.getBillForm().getValue("pk_org") != null){
				org_sub = this.getBillForm().getValue("pk_org").toString();
			}
			//与所选人员机构不符
			if(!org_pre.equals(org_sub)){
				this.getBillForm().setValue("pk_person",null);
			}
		}
		//合同状态
		if(fieldName.equals("cont_status")&&this.getBillForm().getValue("pk_person")!=null){
			// The after status is the opposite of the person's contract status: NORMAL becomes
			// PAUSE, and any other status becomes NORMAL.
			if(fromvo.getContr_status().intValue() == ContrStatus.NORMAL.getShort().intValue()){
				this.getBillForm().setValue("after_status",ContrStatus.PAUSE.getShort());
			}else{
				this.getBillForm().setValue("after_status",ContrStatus.NORMAL.getShort());
			}
		}
	}

	
	public void setFieldState( ){
		// Filters the person reference by contract status: with no rows any status passes;
		// otherwise only the first row's person's contract status does.
		boolean hasInput = getBillTable().getModel().getRows().size() > 0;
		String contrStatus = "";
		if(!hasInput){
			// 如果没有输入,合同状态任何值都可选
			contrStatus = " 1 = 1 ";
		}else{
			// 如果己经有输入数据,则合同状态被第一条的合同状态锁定
			Freeze_thawVO vo =	 (Freeze_thawVO) getBillTable().getModel().getRow(0);
			contrStatus = " contr_status = '" + vo.getPk_person().getContr_status() + "'";
		}
		
		UIRefPane orgRef = (UIRefPane)this.getBillForm().getFormComponent("pk_org");
		// With no organization chosen, persons come from the whole subquery in condtion; otherwise
		// only from the chosen organization, for example "pk_org in ('B') and person_status in
		// (...) and contr_status = '...'".
		if(orgRef.getRefPK() == null){
			//人员定义
			UIRefPane personRef = (UIRefPane)this.getBillForm().getFormComponent("pk_person");
			String where = "pk_org in ("+condtion+") and " + personStatus + " and " + contrStatus;
			personRef.getRefModel().addWherePart(where);			
		}else{
			//人员定义
			UIRefPane personRef = (UIRefPane)this.getBillForm().getFormComponent("pk_person");
			String where = "pk_org in ('"+(this.getBillForm().getValue("pk_org"))+"') and " + personStatus + " and " + contrStatus;
			personRef.getRefModel().addWherePart(where);
		}
		
	}
	
	
	
	//新增 和清除设置字段可编辑性
	public void afterAdd(){
		// When rows exist, copies cont_status and after_status from the first row and makes both
		// read-only; with no rows nothing changes here.
		boolean hasInput = getBillTable().getModel().getRows().size() > 0;
		
		if(hasInput){
			Freeze_thawVO vo =	 (Freeze_thawVO) getBillTable().getModel().getRow(0);
			this.getBillForm().setValue("cont_status",vo.getCont_status());
			this.getBillForm().setValue("after_status",vo.getAfter_status());			
			String []formField = {"cont_status","after_status"};
			//控制编辑性
			eidtableField(formField,false);
		}
	
		
		
	}
	
	/**
	 * Applies the same editable flag to every named form field.
	 */
	public void eidtableField(String[] formField, boolean flag) {
		for (int i = 0; i < formField.length; i++) {
			this.getBillForm().setFieldEditable(formField[i], flag);
		}
	}

}
