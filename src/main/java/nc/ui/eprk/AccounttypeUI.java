/*
 * Manages account type records on top of BaseManagerUI, using the injected accounttype service for
 * group lookups, code generation, status changes and confirmation. setFieldState narrows the plan
 * and org pickers, and afterFieldChanger refills the code whenever org or account type changes.
 * onAffirm confirms the selected rows, and isAffirmable tells whether that action applies to the
 * current selection. validate blocks saves that leave name and memo unchanged, and afterSave lets
 * the service update the status and refreshes the shown record.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import nc.vo.eprk.enumtype.Datastatus;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.util.HashMap;

import nc.itf.eprk.Accounttype;
import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.enumtype.AffirmStatus;
import nc.vo.eprk.enumtype.Billstatus;

public class AccounttypeUI extends BaseManagerUI{
	public Accounttype accounttype;

	public Object newFormObject() {
		AccounttypeVO vo = new AccounttypeVO();
		vo.setPk_plan(accounttype.getGroupPlanRef());
		vo.setPk_org(getClientENV().getCurOrg());
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		// New records start with datastatus INIT and billstatus NORMAL for the current org.
		vo.setDatastatus(Datastatus.INIT.getShort());
		return vo;
	}

	public String getInitWhere() {
		// 当前登录人管理的下级组织：vo.pk_org in
		// (select sub.pk_org from OrgSub sub where sub.root_org = 当前组织 ...)
		String condtion = " vo.pk_org in (";
		condtion += "select sub.pk_org from OrgSub sub where sub.root_org =  '"
				+ getClientENV().getPk_org() + "' and sub.billstatus = "+Billstatus.BACK.getShort();
		condtion += " ) ";
		return condtion;
	}
	
	@Override
	public void setFieldState() {
		UIRefPane ref = (UIRefPane) getBillForm().getFormComponent("pk_plan");
		if(ref!=null)
			ref.getRefModel().addWherePart(" pk_org='"+accounttype.getGroup_org(getClientENV().getPk_org())+"'");
		
		String condtion = "";
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"+getClientENV().getPk_org()+"' and sub.billstatus = 5 ";
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		orgRef.getRefModel().addWherePart("pk_org in ("+ condtion + ")");
	}	

	@Override
	public void afterFieldChanger(String fieldName) {
		if(fieldName.equals("account_type")||fieldName.equals("pk_org")){
			OrgRefVO org = (OrgRefVO)getBillForm().getValue("pk_org");
			Short account_type = (Short)getBillForm().getValue("account_type");
			// The code is fetched only when both org and account type are set; otherwise it is
			// cleared, so it never stays tied to an old pair.
			if(org!=null&&account_type!=null){
				String code = accounttype.getAccountCode(org.getPk(), account_type);
				getBillForm().setValue("code", code);
			}else{
				getBillForm().setValue("code", null);
			}
		}
	}
	
	public String[] getKeyFields(){
		return new String[]{"pk_org", "code", "account_type"};
	}
	
	@Override
	public void onDelete() {
		Object[] vos = getBillTable().getSelectedObjects();
		if (vos.length == 0) return;
		if( 0!=show_YESNO_DLG( vos.length==1?"是否确认删除":("是否确认删除"+vos.length+"条记录"))){
			return;
		}
		// Rows go to "deleteList", then the list is reloaded and the view switches to the list.
		process("deleteList", new Object[] { vos });
		onQuery();
		switchToListView();
	}

	public void onImport() {
		// tempNodeMap is inherited and created here on first use before "id" is put into it.
		if(tempNodeMap==null){
			tempNodeMap=new HashMap<>();
		}
		tempNodeMap.put("id", "22");
		File_upUI file_upUI = new File_upUI();
		ComponentUtil.showBillUI(this, "清单导入", file_upUI, null, false, true);
		file_upUI.isHasInputed();
	}
	
	public void afterSave() {
		AccounttypeVO vo = (AccounttypeVO)getBillObject();
		// The message shows when billstatus equals AffirmStatus.AFFIRM's value; changeBillStatus
		// then runs in every case, and the record it returns replaces the shown one.
		if(AffirmStatus.AFFIRM.getShort().intValue()==vo.getBillstatus().intValue()){
			this.show_MSG_DLG("根据账户信息变更项目，请联系账户管理人是否需要提交账户变更申请！");
		}
		vo = accounttype.changeBillStatus(vo);
		this.refreshBillObject(vo);		
	}
	
	public void onAffirm() {
		// Confirms first, then passes the whole selection to affirm and refreshes.
		if( 0!=show_YESNO_DLG("账管人是否已将账户信息更新！")){
			return;
		}
		Object[] vos = getBillTable().getSelectedObjects();
		accounttype.affirm(vos);
		this.refresh();
	}
	
	public boolean isAffirmable(){
		boolean commitable = true;
		// False when nothing is selected or any selected row is already affirmed; with three rows
		// where the second is affirmed, the loop stops at the second and returns false.
		if(billTable.getSelectedObjects().length>0){
			for (int i = 0; i < billTable.getSelectedObjects().length; i++) {
				AccounttypeVO vo = (AccounttypeVO)billTable.getSelectedObjects()[i];
				 if (AffirmStatus.AFFIRM.getShort().equals(vo.getBillstatus())) {
					 commitable = false;
					 break;
				 }
			}
		}else {
			commitable = false;
		}
		return commitable;
	}	
	
	@Override
	public void validate() throws BusinessException {
		if (getBillObject() != null) {
			// Null name or memo counts as "", so null against "" counts as unchanged; edits to
			// other fields alone are still rejected.
			String name_sub = getBillForm().getValue("name")==null?"":(String)getBillForm().getValue("name");
			String memo_sub = getBillForm().getValue("memo")==null?"":(String)getBillForm().getValue("memo");
			AccounttypeVO vo = (AccounttypeVO) getBillObject();
			String name = vo.getName()==null?"":vo.getName();
			String memo = vo.getMemo()==null?"":vo.getMemo();
			if(name_sub.equals(name)&&memo_sub.equals(memo)){				
				throw new BusinessException("没有修改,不需要保存!");			
			}
		}
	}
	
}
