/*
 * Drives the entry screen for keep-account contribution bills, laid over a batch of collected
 * person records. init builds a subquery of subordinate orgs under the client's org and uses it to
 * filter the org, person and account-type pickers. setFieldState and afterFieldChanger reuse that
 * subquery, so init must run first. Selected batches must pass keepContr.getOperCount and check
 * before commit or report, while single bills must pass validate and beforeSave. afterFieldChanger
 * keeps the picked person and org consistent, caching the loaded person in fromvo.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.JLabel;

import nc.itf.eprk.KeepContr;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

@SuppressWarnings({"rawtypes","unused"})
public class KeepContrUI extends BaseManagerUI{

	// Service used for loading persons, mutex checks, selected-row count rules and the
	// duplicate-account lookup; it must be set before any of these handlers run.
	public KeepContr keepContr;
	
public String[] getKeyFields() {
	return new String[] { "pk_person", "pk_org" };
}
	
	// Person loaded on the last pk_person change; it starts empty, so its org is null and the org
	// comparison in afterFieldChanger is skipped until a person is picked.
	PersonVO fromvo = new PersonVO();
	// Subquery text for subordinate orgs, built in init by appending; it stays empty until init
	// runs, and a second init call would append a second query to it.
	String condtion = "";
	public Object newFormObject() {
		// 单据默认值设置
		Contr_listVO vo = new Contr_listVO();
		// New bills start as normal bills with init data status and the keep-contribution type.
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		vo.setContr_type(Contrtype_status.KEEPCONTR.getShort());
		return vo;
	}
	@Override
	public void init() {
		super.init();
		// Selects subordinate orgs of the client's org whose billstatus is BACK, so the pickers
		// below only offer orgs listed under that root_org.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  " + "'" + getClientENV().getPk_org()+ "'" + " and sub.billstatus = " + Billstatus.BACK.getShort(); // 下级组织过滤条件
		// 单据主界面组织参照过滤
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		// 单据主界面人员参照过滤
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		// Persons are limited to those orgs and to the planned-keep status, compared as a quoted
		// short code.
		personRef.getRefModel().addWherePart("pk_org in ("+ condtion+ ") and person_status = '"+PersonStatus.PLAN_KEEP.getShortCode()+"' ");
		// 单据主界面帐户类型参照过滤
		UIRefPane accountRef = (UIRefPane) getBillForm().getFormComponent("pk_accounttype");
		// Account types are limited to the same subordinate orgs and further filtered on their
		// code.
		accountRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and substr(code,0,1) = 4 ");
		// 采集界面个人缴费总额名称设置
		((JLabel) getInfoBillForm().getLabelcomponent().get("total_cash")).setText("个人缴费总额");
	}
	/**
	 * 清单导入
	 */
	public void onImport(){
		if(tempNodeMap == null){
			tempNodeMap = new HashMap<>();
		}
		// Marks the import with component id 17, the same id onExport passes.
		tempNodeMap.put("id", "17");//组件号
		File_upUI fileUpUI = new File_upUI(getBusinesstype());
		fileUpUI.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI ,null, false, true);
		// After the import screen returns, the list is requeried and the selected batch is
		// reloaded from infoManage so the form shows its stored values.
		this.onQueryNoDialog();
		//刷新
		Info_manageVO vo = (Info_manageVO)this.infoManage.load(Info_manageVO.class, getInfoBillObject().getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}
	
	public void setFieldState(){
		// 集中采集人信息表个人缴费总额设置为非负
		UITextField total_cash = (UITextField) getInfoBillForm().getFormComponent("total_cash");
		// Both amount fields refuse values below zero at input time; validate and beforeSave check
		// the amount again.
		total_cash.setMinValue(BigDecimal.ZERO);
		// 单据表头缴费金额设置为非负
		UITextField cash = (UITextField) getBillForm().getFormComponent("cash");
		cash.setMinValue(BigDecimal.ZERO);
		// currOrg stays null when no org is chosen, and the person picker then falls back to the
		// subordinate-org filter.
		String currOrg = null;
		if(null != getBillForm().getValue("pk_org"))
			currOrg = getBillForm().getValue("pk_org").toString();
		else{
			// 单据主界面人员参照过滤
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			personRef.getRefModel().addWherePart("pk_org in ("+ condtion+ ") and person_status = '"+PersonStatus.PLAN_KEEP.getShortCode()+"' ");
		}
		// 单据主界面帐户类型参照过滤
		UIRefPane accRef = (UIRefPane) getBillForm().getFormComponent("pk_accounttype");
		// The account-type picker is narrowed to the chosen org alone.
		accRef.getRefModel().addWherePart("pk_org ='"+currOrg + "' and substr(code,0,1) = 4");
	}
	public boolean beforeCommit(){
		int i = getInfoBillTable().getTable().getSelectedRowCount();   // 选中行数
		// getOperCount judges the number of selected batches; any non-empty message blocks the
		// action before the per-batch check runs.
		String str = keepContr.getOperCount(i);
		if (!str.equals("")){
			show_MSG_DLG(str);
			return false;
            } 
		return check();
	}
	public boolean beforeReport() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();   // 选中行数
		String str = keepContr.getOperCount(i);
		if (!str.equals("")){
			show_MSG_DLG(str);
			return false;
          } 
		return check();
	}
	
	// Checks every selected batch and gathers all problems into one dialog: the applied count must
	// be non-zero and equal the recorded count, and a set total must equal the recorded total.
	public boolean check() {
		StringBuffer errMsg = new StringBuffer();
		Object[] obj = getInfoBillTable().getSelectedObjects();
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infoManageVO =(Info_manageVO) obj[i]; 
			Integer recordPersons = infoManageVO.getRecord_persons();
			BigDecimal recordTotalCash = infoManageVO.getRecord_cash();
			// Missing recorded values count as zero, so a batch applying for 3 persons with no
			// recorded count fails as 3 against 0.
			if(recordPersons == null) {
				recordPersons = new Integer(0);
			}
			if(recordTotalCash == null){
				recordTotalCash = BigDecimal.ZERO; 
			}
			if (infoManageVO.getApply_persons().intValue() == 0) {
				errMsg.append("采集流水号: "+infoManageVO.getSerial_no()+" 的[申请人数]不能为0！\n");
			}else {
				if (!infoManageVO.getApply_persons().equals(recordPersons)) {
					errMsg.append("采集流水号为:");
					errMsg.append(infoManageVO.getSerial_no());
					errMsg.append(" 的[申请人数]与[已录入人数]不一致！\n");
				}
			}
			if (infoManageVO.getTotal_cash() != null) {
				// compareTo ignores scale, so 100.0 and 100.00 match; a null total skips this
				// test.
				if (infoManageVO.getTotal_cash().compareTo(recordTotalCash) != 0) {
					errMsg.append("采集流水号为:");
					errMsg.append(infoManageVO.getSerial_no());
					errMsg.append(" 的[个人缴费总额]和[已录入个人缴费总额]不一致！\n");
				}
			}
		}
		if (errMsg != null && !"".equals(errMsg.toString())) {
			show_MSG_DLG(errMsg.toString());
			return false;
		} else {
			return true;
		}
	}	
	@Override
	public void validate() throws BusinessException {
		StringBuffer errMsg = new StringBuffer();
		String pk_info_manage = getInfoBillObject().getPk_info_manage();
		Contr_listVO vo = (Contr_listVO) getBillForm().getFormObject();
		BigDecimal cash = vo.getCash();
		String pk_person = vo.getPk_person().getPk();
		String acc_code = ((AccounttypeRefVO)getBillForm().getValue("pk_accounttype")).getCode();
		// 校验缴费金额不能为负
		if(cash.compareTo(BigDecimal.ZERO) == -1){
			errMsg.append("[缴费金额]不能小于0！\n");
			getBillForm().setValue("cash", null);
		}
		Object obj = getBillObject();
		// With no bill object loaded the duplicate-account lookup always runs; otherwise it runs
		// only when the account code differs from the loaded bill's, so an unchanged account is
		// not flagged against its own bill.
		if(obj==null){
			if(!keepContr.notAccounttype(pk_person,pk_info_manage,acc_code)){
				errMsg.append("同一个账户在同一个任务中不能存在多次缴费信息！ \n");
				getBillForm().setValue("pk_accounttype", null);
			}
		}else{
			if(!acc_code.equals(((Contr_listVO) obj).getPk_accounttype().getCode())){
				if(!keepContr.notAccounttype(pk_person,pk_info_manage,acc_code)){
					errMsg.append("同一个账户在同一个任务中不能存在多次缴费信息！\n");
					getBillForm().setValue("pk_accounttype", null);
				}
			}
			else if(((Contr_listVO) obj).getCash().compareTo((BigDecimal)getBillForm().getValue("cash")) != 0){
			}
		}
		if (!"".equals(errMsg.toString())) {
			throw new BusinessException(errMsg.toString());
		}
	}
	@Override
	public boolean beforeSave() {
		super.beforeSave();
	
		BigDecimal corp_contr = (BigDecimal) getBillForm().getValue("cash");
		// A negative amount is refused; a zero amount needs confirmation, and answering yes
		// (dialog result 0) returns at once, so the paused-status prompt below is not shown for
		// zero amounts.
		if (corp_contr .compareTo(BigDecimal.ZERO)< 0) {
			show_MSG_DLG("[缴费金额(元)]不能小于0!");
			return false;
		} else if (corp_contr .compareTo(BigDecimal.ZERO)== 0) {
			if(show_YESNO_DLG("您是否确认[缴费金额(元)]为0!")==0){
				return true;
			}
			return false;
		}
		
		 // 续期暂停 校验处理
		 PersonRefVO pvo = (PersonRefVO)getBillForm().getValue("pk_person");
		 // A person whose contribution status is PAUSE needs a second confirmation; any answer
		 // other than 0 cancels the save.
		 if ( pvo != null && ContrStatus.PAUSE.getShort().equals(pvo.getContr_status())){
			 
			 int ret = show_YESNO_DLG("该账户续期缴费状态为冻结状态，请确认是否进行缴费！");
			 if(ret != 0){
				 return false;
			 }
		 }
		return true;
	}
	
	public void afterFieldChanger(String fieldName) {
		// Picking a person loads the full record, fills the org only when it is empty, then asks
		// checkMutex; a non-empty message clears the person again.
		if (fieldName.equals("pk_person")&&getBillForm().getValue("pk_person") != null) {
			String pk_person = ((PersonRefVO)getBillForm().getValue("pk_person")).getPk();
			fromvo = (PersonVO)keepContr.load(PersonVO.class, pk_person);
			if(getBillForm().getValue("pk_org")==null)
				getBillForm().setValue("pk_org", fromvo.getPk_org());
			String error = keepContr.checkMutex((PersonRefVO)getBillForm().getValue("pk_person"));
			if(!error.equals("")&&error !=null){
				show_MSG_DLG(error);
				getBillForm().setValue("pk_person", null);
				return;
			}
		}
		if (fieldName.equals("pk_org")) {
			// 单据主界面人员参照过滤
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			// A chosen org narrows the person picker to that org; clearing the org restores the
			// subordinate-org filter and clears the person.
			if(getBillForm().getValue("pk_org")!=null){
				personRef.getRefModel().addWherePart("pk_org = '"+getBillForm().getValue("pk_org")+"' and person_status in ( "+PersonStatus.PLAN_KEEP.getShort()+")");
			}
			else{
				personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and person_status in ( "+PersonStatus.PLAN_KEEP.getShort()+")");
				getBillForm().setValue("pk_person", null);
			}
			// If the cached person's org differs from the new value, or the org was cleared and so
			// compares as empty text, the person is cleared.
			if(fromvo.getPk_org()!=null){
				String org_pre = fromvo.getPk_org().getPk();
				String org_sub = "";
				if(getBillForm().getValue("pk_org")!=null){
					org_sub = (String)getBillForm().getValue("pk_org").toString();
				}
				if(!org_pre.equals(org_sub))
					getBillForm().setValue("pk_person", null);
			}
		}


	}
	
	 /**
     * 保存集中采集人信息表之前
     */
	@Override
	public boolean beforeInfoSave() {
		if(!super.beforeInfoSave()){
			return false;
		}
		return true;
	}

	public void onExport() {
		// Exports with component id 17, the same id onImport uses.
		infoExport("保留账户缴费","17","KeepContr");
	}
}
