/*
 * Edits the group's corporation record: the listing is limited to pk_org equal to the client's
 * "group_org" value, new rows are CorporationVO, and saving goes through
 * corporation.groupCodeSetSave.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseManagerUI;

import nc.itf.eprk.Corporation;
import nc.vo.eprk.CorporationVO;

public class GroupCodeSetUI extends BaseManagerUI {

    public Corporation corporation;

	@Override
	public Object newFormObject() {
	    return new CorporationVO();
	}

	public BaseBusiness getBusinessProxy(){
		return this.corporation;
	}

	@Override
	public String getInitWhere() {
	    return "vo.pk_org='"+getClientENV().getValue("group_org")+"' ";
	}

	@Override
	public Object save(Object obj) {
		return corporation.groupCodeSetSave(((CorporationVO) obj));
	}

}
