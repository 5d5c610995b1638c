/*
 * Management screen for Business_setVO settings: the list is limited to the group org the
 * businessSet service returns for the client org, and saving is refused when is_assets changes
 * while entry-state personnel packages exist.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;

import nc.itf.eprk.BusinessSet;
import nc.vo.eprk.Business_setVO;

public class BusinessSetUI extends BaseManagerUI {
	
	public BusinessSet businessSet;
	
	public Object newFormObject() {
		Business_setVO vo = new Business_setVO();
		
		return vo;
	}

	public String getInitWhere() {
		String pk_org = this.getClientENV().getPk_org();
		String hql = "vo.pk_org = '" + businessSet.getGroup_org(pk_org) + "'";
		return hql;
	}
	
	public void afterFieldChanger(String fieldName) {
		if (fieldName.equals("is_apply_period")) {
			boolean pri = (Boolean) getBillForm().getValue("is_apply_period");
		}
	}
	
	/**
	 * A missing stored setting counts as is_assets true. The package count is taken for the
	 * setting's own org, or the client org when none is stored; a count of 3 shows the error and
	 * blocks the save.
	 */
	public boolean beforeSave() {
		Business_setVO vo = businessSet.getBusinessSet(getClientENV().getPk_org());
		
		Boolean now_value = (Boolean) getBillForm().getValue("is_assets");
		Boolean old_value = vo == null ? new Boolean(true) : vo.getIs_assets();
		
		if (!now_value.equals(old_value)) {
			
			int count = businessSet.getPersonInfo(vo == null ? getClientENV().getPk_org() : vo.getPk_org().getPk());
			
			if (count > 0) {
				show_Err_DLG("当前本机构或下属机构有" + count + "个录入状态的新增人员信息采集包，不能修改\" 新增人员时是否允许缴费\"！");
				return false;
			}
		}
		return true;
	}
	
}
