/*
 * Holds one row of eprk_freeze_thaw as a plain bean: a key, the collection task it belongs to, the
 * organisation and person it concerns, the status before and after, and two status codes. Every
 * getter returns the stored reference and every setter replaces it with no checks, so any field
 * may be null.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PersonRefVO;

/** 员工续期冻结、解冻 (eprk_freeze_thaw). */
public class Freeze_thawVO extends AbstractValueObject {

	private String pk_freeze_thaw;

	/** 采集任务 (the collection task the row belongs to). */
	private Info_manageVO pk_info_manage;

	/**
	 * A plain key string here, while some sibling rows, such as Identifyinfo_alterVO and
	 * Inner_moveVO, hold the organisation as an OrgRefVO.
	 */
	private String pk_org;

	private PersonRefVO pk_person;

	/** 续期缴费状态 before (ContrStatus). */
	private Short cont_status;

	/** After (ContrStatus). */
	private Short after_status;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Returns the name of the key field, spelled exactly as the field above; renaming that field
	 * without changing this string would make the two disagree.
	 */
	public String getPKFieldName() {
		return "pk_freeze_thaw";
	}

	public String getPk_freeze_thaw() {
		return pk_freeze_thaw;
	}

	public void setPk_freeze_thaw(String pk_freeze_thaw) {
		this.pk_freeze_thaw = pk_freeze_thaw;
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

	public Short getCont_status() {
		return cont_status;
	}

	public void setCont_status(Short cont_status) {
		this.cont_status = cont_status;
	}

	public Short getAfter_status() {
		return after_status;
	}

	public void setAfter_status(Short after_status) {
		this.after_status = after_status;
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
