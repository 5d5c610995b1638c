/*
 * Edits working-period settings for the current organization; new objects start with normal bill
 * and data status and the current user and organization. onSave commits the form and validates it.
 * It stamps operator, work date and time on new records only and forces the bill status back to
 * normal. It then saves, hands the saved object to the table and form, and locks the form.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;

import javax.swing.JOptionPane;

import nc.itf.eprk.Workday_set;
import nc.vo.eprk.Workday_setVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

public class Workday_setUI extends BaseManagerUI {
	
	public Workday_set workday_set;

	@Override
	public Object newFormObject() {
		Workday_setVO workday_setVO = new Workday_setVO();
		workday_setVO.setBillstatus(Billstatus.NORMAL.getShort());
		workday_setVO.setDatastatus(Datastatus.NORMAL.getShort());
		workday_setVO.setPk_operator(getClientENV().getCurUser());
		workday_setVO.setPk_org(getClientENV().getPk_org());
		
		return workday_setVO;
	}
	
	public String getBillDefName(){
		return "Workday_set";
	}
	
	
	@Override
	public void onSave() {
		getBillForm().commit();
		Object fromObject = getBillForm().getFormObject();
		validate();
		// getDateTime().substring(11,19) keeps eight characters; for a value laid out as
		// yyyy-MM-dd HH:mm:ss, this is the HH:mm:ss part.
		if(isCreatingNew()){
			set(fromObject, "operate_date", getClientENV().getWorkDate());
			set(fromObject, "operate_time", getDateTime().substring(11,19));
			set(fromObject, "pk_operator", getClientENV().getCurUser());
		}
		set(fromObject, "billstatus", Billstatus.NORMAL.getShort());
		Object o = save(fromObject);
		if(isCreatingNew()){
			billObject = o;
			getBillTable().handleNewObject(o);
			getBillForm().setFormObject(o);
		}else{
			refreshBillObject(o);
		}
		setBillObject(o);
		getBillForm().setFormObject(o);
		JOptionPane.showMessageDialog(this, "工作期间设置成功!");
		getBillForm().setEditable(false);
	}
}
