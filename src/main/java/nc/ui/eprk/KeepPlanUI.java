/*
 * Maintains keep plan records. getInitWhere limits the list to the group org that keepPlan
 * resolves for the client org, and new records default to normal statuses and the current org. The
 * two dependent fields, other_acc_bank and group_plan_code, are locked on add and unlocked by
 * afterFieldChanger when the bank is named 其他 or is_group_plan is true. afterEdit re-derives their
 * editability, and validate requires them under the same conditions.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import nc.vo.eprk.enumtype.Datastatus;
import gbu.vo.foundation.BusinessException;

import nc.itf.eprk.KeepPlan;
import nc.vo.eprk.KeepPlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.refvo.BankRefVO;

@SuppressWarnings("rawtypes")
public class KeepPlanUI extends BaseManagerUI {
	
	public KeepPlan keepPlan;

	public String getInitWhere() {
		String pk_org = getClientENV().getPk_org();
		// The list query uses the group org returned for the client org, not the client org
		// itself.
		String group = keepPlan.getGroup_org(pk_org);
		String where = " pk_org =";
		where+= "'"+group+"' ";
		return where;
	}
	public Object newFormObject() {
		// 单据默认值设置
		KeepPlanVO vo = new KeepPlanVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		vo.setPk_org(getClientENV().getCurOrg());
		return vo;
	}
	@Override
	public void validate() throws BusinessException {
		StringBuffer errMessage = new StringBuffer();
		// Both rules add to one message, which is thrown as a single BusinessException; an empty
		// other-bank text counts as missing.
		KeepPlanVO outVO = (KeepPlanVO) getBillForm().getFormObject();
		//转入计划开户银行为其他时，[其他开户银行]不允许为空
		if (outVO.getIn_acc_bank() != null && outVO.getIn_acc_bank().getName() != null
				&& "其他".equals(outVO.getIn_acc_bank().getName())
				&& (outVO.getOther_acc_bank() == null||"".equals(outVO.getOther_acc_bank()))) {
			errMessage.append("[转入计划开户银行]为其他时，[其他开户银行]不能为空！\n");
		}
		//当计划为集合计划时，集合计划号不能为空
		Boolean is_group_plan = (Boolean)getBillForm().getValue("is_group_plan");
		String group_plan_code = (String)getBillForm().getValue("group_plan_code");
		// A null is_group_plan counts as not a group plan, so no code is required.
		if(is_group_plan != null && is_group_plan){
			if(group_plan_code==null || group_plan_code.equals("")){
				errMessage.append("当计划为集合计划时，集合计划号不能为空\n");
			}
		}
		if (errMessage != null && !"".equals(errMessage.toString())) {
			throw new BusinessException(errMessage.toString());
		}
	}
	
	public void afterAdd() {
		// New records start with both dependent fields locked until the bank or group-plan choice
		// unlocks them.
		getBillForm().setFieldEditable("other_acc_bank", false);
		//集合计划号编辑性设为否
		getBillForm().setFieldEditable("group_plan_code", false);
	}
	
	@Override
	public void afterFieldChanger(String fieldName) {
		//手动选择银行为其他时，其他开户银行编辑性设为true；否则，其他开户银行编辑性设为false，同时清空其值
		if (fieldName.equals("in_acc_bank")) {
			String Name = null;
			if(getBillForm().getValue("in_acc_bank") !=null){
				Name = ((BankRefVO) getBillForm().getValue("in_acc_bank")).getName();
			}
			String otherName = (String)getBillForm().getValue("other_acc_bank");
			if ("其他".equals(Name)) {
				getBillForm().setFieldEditable("other_acc_bank", true);
			}
			// The second test holds for any otherName, so whenever the bank is not 其他 the
			// other-bank text is cleared and locked.
			if(!"其他".equals(Name)&&(otherName != null || !"".equals(otherName))){
				getBillForm().setValue("other_acc_bank", null);
				getBillForm().setFieldEditable("other_acc_bank", false);
			}
		}
		if(fieldName.equals("is_group_plan")){
			Boolean is_group_plan = (Boolean)getBillForm().getValue("is_group_plan");
			if(is_group_plan != null && is_group_plan){
				getBillForm().setFieldEditable("group_plan_code", true);
			}else{
				// Unticking is_group_plan also clears the code, so validate never sees a stale
				// value.
				getBillForm().setValue("group_plan_code", null);
				getBillForm().setFieldEditable("group_plan_code", false);
			}
		}
	}
	
	/**
	 * Recomputes editability from the stored values without clearing anything, for a record opened
	 * for editing.
	 */
	public void afterEdit() {
		//手动选择银行为其他时，其他开户银行编辑性设为true；否则，其他开户银行编辑性设为false
		BankRefVO bank = (BankRefVO)getBillForm().getValue("in_acc_bank");
		String Name = bank == null ? null : bank.getName();
		if ("其他".equals(Name)) {
			getBillForm().setFieldEditable("other_acc_bank", true);
		}else
			getBillForm().setFieldEditable("other_acc_bank", false);
	
		Boolean is_group_plan = (Boolean)getBillForm().getValue("is_group_plan");
		if(is_group_plan != null && is_group_plan){
			getBillForm().setFieldEditable("group_plan_code", true);
		}else{
			getBillForm().setFieldEditable("group_plan_code", false);
		}
	}
	
	@Override
	public void onDelete() {
		super.onDelete();
	}
}
