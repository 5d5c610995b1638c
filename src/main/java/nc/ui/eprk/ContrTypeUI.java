/*
 * Manages contribution type records in a single-form manager screen. Codes are checked by
 * validate, and code plus name serve as the key fields. onEdit and onAlteration open a copy of the
 * current record with the code locked; only onEdit clears the checker fields first.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.BillForm;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ValueObjectUtil;

import nc.itf.eprk.ContrType;
import nc.vo.eprk.ContrTypeVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

public class ContrTypeUI extends BaseManagerUI {
	
	public ContrType contrType;

	@Override
	public Object newFormObject() {
		ContrTypeVO contr_typeVO = new ContrTypeVO();
		contr_typeVO.setBillstatus(Billstatus.NORMAL.getShort());
		contr_typeVO.setDatastatus(Datastatus.NORMAL.getShort());
		contr_typeVO.setPk_org(getClientENV().getPk_org());
		return contr_typeVO;
	}

	@Override
	public void onRefresh() {
		this.refresh();
	}

	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void validate() throws BusinessException {
		BillForm billform = (BillForm) getBillForm();
		String code = (String) billform.getValue("code");
		// Checks the code with PublicCheck.checkCode, passing 6 as its length argument.
		PublicCheck.checkCode(code, 6);
		
	}
	
	@Override
	public String[] getKeyFields() {
		return new String[]{"code","name"};
	}
	
	public void onEdit() {
		// Works on a copy so the record in the list is unchanged until save. Clearing the check
		// date, time and checker leaves the edited record without a check.
		Object newobj = ValueObjectUtil.cloneBean(billObject);
		set(newobj,"check_date",null);
		set(newobj,"check_time",null);
		set(newobj,"pk_checker",null);
		setCreatingNew(false);
		switchToCardView(newobj);
		getBillForm().setEditable(true);
		getBillForm().getFormComponent("code").setEnabled(false);
	}

	/**
	 * Unlike onEdit, keeps the record's check fields on the copy.
	 */
	public void onAlteration() {
		Object newobj = ValueObjectUtil.cloneBean(billObject);
		setCreatingNew(false);
		switchToCardView(newobj);
		getBillForm().setEditable(true);
		getBillForm().getFormComponent("code").setEnabled(false);
	}
}
