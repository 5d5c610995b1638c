package gbu.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/**
 * One row of the view eprk_v_suborg: the organisation pk_org lies in the tree under root_org
 * (root_org itself included). billstatus is pk_org's own status. Read only.
 */
public class OrgSub extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_suborg;

	private String root_org;

	private String pk_org;

	private Short billstatus;

	public String getPKFieldName() {
		return "pk_suborg";
	}

	public String getPk_suborg() {
		return pk_suborg;
	}

	public void setPk_suborg(String pk_suborg) {
		this.pk_suborg = pk_suborg;
	}

	public String getRoot_org() {
		return root_org;
	}

	public void setRoot_org(String root_org) {
		this.root_org = root_org;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}
}
