/*
 * Manages identity type records. New records get NORMAL bill and data status and are not fixed
 * length. Non-admin users see only their group org's types plus unowned ones, and validate checks
 * the up to three number lengths.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;

import nc.itf.eprk.IdentityType;
import nc.vo.eprk.Identity_typeVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

public class IdentityTypeUI extends BaseManagerUI {

	public IdentityType identityType;

	public Object newFormObject() {
		Identity_typeVO identity_typeVO = new Identity_typeVO();
		identity_typeVO.setBillstatus(Billstatus.NORMAL.getShort());
		identity_typeVO.setDatastatus(Datastatus.NORMAL.getShort());
		identity_typeVO.setIf_fixedlength(new Boolean(false));
		return identity_typeVO;
	}

	@Override
	public void init() {
		refresh();
	}
	
	public String getInitWhere() {
		if(this.getClientENV().isAdmin())
			return "";
		// Admins get an empty filter and see every type. Others see their group org's types and
		// those whose pk_org is null.
		return "(pk_org='"+this.getClientENV().getValue("group_org").toString()+"' or pk_org is null)";
	}

	
	
	@Override
	public void validate() throws BusinessException {
		Integer identity_length1 =(Integer)this.getBillForm().getValue("identity_length1");
		Integer identity_length2 =(Integer)this.getBillForm().getValue("identity_length2");
		Integer identity_length3 =(Integer)this.getBillForm().getValue("identity_length3");

		Boolean If_fixedlength = (Boolean)this.getBillForm().getValue("if_fixedlength");
		
		// A fixed-length type needs at least one of the three lengths. Each length that is entered
		// is checked by PublicCheck.checkIdentity_length, whether or not the type is fixed length.
		if(If_fixedlength)
		{
			if(identity_length1 == null && identity_length2 == null && identity_length3 == null)
				throw new BusinessException("[证件号码]长度至少要输入一个！");
		}
		if(identity_length1 != null)
			PublicCheck.checkIdentity_length(identity_length1);
		if(identity_length2 != null)
			PublicCheck.checkIdentity_length(identity_length2);
		if(identity_length3 !=null)
			PublicCheck.checkIdentity_length(identity_length3);

	}

	public String[] getKeyFields() {
		return new String[] { "identity_code" };
	}
}
