/*
 * Records a retained person returning to the original plan, linked to an Info_manageVO package
 * object, an organization string and a person reference, with bill and data status codes. It
 * mirrors KeepVO's head fields but carries no child sets and is not a ParentValueObject.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PersonRefVO;

/** 保留人员回原计划 (eprk_keep_return). */
public class Keep_returnVO extends AbstractValueObject {

	private String pk_keep_return;

	/** 信息采集包. */
	private Info_manageVO pk_info_manage;

	/**
	 * A plain String here, matching KeepVO rather than the OrgRefVO used by most other rows.
	 */
	private String pk_org;

	private PersonRefVO pk_person;

	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_keep_return";
	}

	public String getPk_keep_return() {
		return pk_keep_return;
	}

	public void setPk_keep_return(String pk_keep_return) {
		this.pk_keep_return = pk_keep_return;
	}

	public Info_manageVO getPk_info_manage() {
		return pk_info_manage;
	}

	public void setPk_info_manage(Info_manageVO pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public Short getDatastatus() {
		return datastatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
