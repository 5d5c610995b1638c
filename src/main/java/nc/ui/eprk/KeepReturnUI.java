/*
 * Drives the entry screen for returning kept persons to their original plan, over a batch of
 * collected records. init stores the subordinate-org subquery and the planned-keep status clause,
 * which filter the org and person pickers. afterFieldChanger and setFieldState reuse both, so init
 * must run first. Batches must pass keepReturn.getOperCount and check before commit or report, and
 * each picked person is loaded into fromvo and checked with checkMutex.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;

import java.util.HashMap;

import nc.itf.eprk.KeepReturn;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Keep_returnVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

@SuppressWarnings("rawtypes")
public class KeepReturnUI extends BaseManagerUI {

	public KeepReturn keepReturn;
	/**
	 * Person loaded on the last pk_person change; it stays empty until then, so the org comparison
	 * in afterFieldChanger is skipped.
	 */
	PersonVO fromvo = new PersonVO();
	String condtion = "";
	String condState ="";
	public String[] getKeyFields() {
		return new String[] { "pk_person", "pk_org" };
	}
	@Override
	public void init() {
		
		super.init();
		// 单据帐户主界面组织过滤
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  " + "'" + getClientENV().getPk_org()+ "'" + " and sub.billstatus = " + Billstatus.BACK.getShort(); // 下级组织过滤条件
		// Status clause shared by every person-picker filter in this class.
		condState = "person_status in ( "+PersonStatus.PLAN_KEEP.getShort()+")";
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");
		// 单据主界面人员参照过滤
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart("pk_org in ("+ condtion+ ") and "+condState);
	}
	
	public Object newFormObject() {
		// 单据默认值设置
		Keep_returnVO vo = new Keep_returnVO();
		// New records take the client's org.
		vo.setPk_org(getClientENV().getPk_org());
		return vo;
	}
	
	/**
	 * 清单导入
	 */
	public void onImport(){
		if(tempNodeMap == null){
			tempNodeMap = new HashMap<>();
		}
		// Component id 14 is shared with onExport.
		tempNodeMap.put("id", "14");//组件号
		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());
		ComponentUtil.showBillUI(this, "清单导入", fileupui ,null, false, true);
		// After the import screen returns, the list is requeried and the batch is reloaded from
		// infoManage so the form shows its stored values.
		this.onQueryNoDialog();
		//刷新
		Info_manageVO vo = (Info_manageVO)this.infoManage.load(Info_manageVO.class, getInfoBillObject().getPk_info_manage());
		this.refreshInfoBillObject(vo);
	}
	public void onExport() {
		infoExport("保留人员回原计划","14","KeepReturn");
	}

	/**
	 * The applied count must be non-zero and equal the recorded count; a null recorded count never
	 * equals a non-zero applied count, so it fails. No cash totals are checked here, and all
	 * messages show in one dialog.
	 */
	public boolean check() {
		Object[] obj = getInfoBillTable().getSelectedObjects();
		String error = "";
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infovo = (Info_manageVO) obj[i];
			if(infovo.getApply_persons().intValue()==0)
				error +="采集流水号: " + infovo.getSerial_no()+" 的 [申请人数] 不能为 0 ! \n";
			else if (!infovo.getApply_persons().equals(infovo.getRecord_persons())) {
				error += "采集流水号: " +infovo.getSerial_no()+" 的 [申请人数] 与 [已录入人数] 不一致 ! \n";
		}
	}
		if(!error.equals("")){
			show_MSG_DLG(error);
			return false;}
		return true;
	}
	public boolean beforeCommit() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();   // 选中行数
		// Any non-empty message from getOperCount for the selected row count blocks the action
		// before check runs.
		String str = keepReturn.getOperCount(i);
		if (!str.equals("")){
			show_MSG_DLG(str);
			return false;
            } 
		return check();
	}
	public boolean beforeReport() {
		int i = getInfoBillTable().getTable().getSelectedRowCount();   // 选中行数
		String str = keepReturn.getOperCount(i);
		if (!str.equals("")){
			show_MSG_DLG(str);
			return false;
         } 
		return check();
	}
	public void afterFieldChanger(String fieldName) {
		if (fieldName.equals("pk_person")&&getBillForm().getValue("pk_person") != null) {
			String pk_person = ((PersonRefVO)getBillForm().getValue("pk_person")).getPk();
			fromvo = (PersonVO)keepReturn.load(PersonVO.class, pk_person);
			
			// Picking a person always overwrites the org with the person's own org; checkMutex may
			// then clear the person again.
			getBillForm().setValue("pk_org", fromvo.getPk_org());
			String error = keepReturn.checkMutex((PersonRefVO)getBillForm().getValue("pk_person"));
			if(!error.equals("")&&error !=null){
				show_MSG_DLG(error);
				getBillForm().setValue("pk_person", null);
				return;
			}
		}
		if (fieldName.equals("pk_org")) {
			// 单据主界面人员参照过滤
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
			if(getBillForm().getValue("pk_org")!=null){
				personRef.getRefModel().addWherePart("pk_org = '"+getBillForm().getValue("pk_org")+"' and "+condState);
			}
			else{
				personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and "+condState);
				getBillForm().setValue("pk_person", null);
			}
			// A person whose org differs from the new value, or whose org no longer matches
			// because the org was cleared, is removed.
			if(fromvo.getPk_org()!=null){
			String org_pre = fromvo.getPk_org().getPk();
			String org_sub = "";
			if(getBillForm().getValue("pk_org")!=null){
				org_sub = (String)getBillForm().getValue("pk_org").toString();}
			if(!org_pre.equals(org_sub))
				getBillForm().setValue("pk_person", null);
				}
	}
	
	}
	public void setFieldState(){
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// When the org picker holds no key, the person picker falls back to the subordinate-org
		// filter.
		if(orgRef.getRefPK() == null){
		//單據主界面人員參照過濾
		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent("pk_person");
		personRef.getRefModel().addWherePart("pk_org in (" + condtion + ") and "+condState);
		}
	}	
}
