/*
 * Holds one bill status setting, keyed by pk_billstatus_set, with a plan, an organisation and
 * several status codes. Instances are ordered by pk_type through compareTo, so sorting a list puts
 * settings of the same business type next to each other.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PlanRefVO;

/** 单据状态设置 (eprk_billstatus_set); pages are sorted by business type. */
public class Billstatus_setVO extends AbstractValueObject implements Comparable {

	private String pk_billstatus_set;

	/** 业务类型 (eprk_businesstype pk). */
	private String pk_type;

	private PlanRefVO pk_plan;

	private OrgRefVO pk_org;

	/**
	 * Boxed code; it is null when unset, and its value is not checked here.
	 */
	private Short success_status;

	/** Y/N. */
	private String is_need_org_upload_affirm_file;

	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_billstatus_set";
	}

	public String getPk_billstatus_set() {
		return pk_billstatus_set;
	}

	public void setPk_billstatus_set(String pk_billstatus_set) {
		this.pk_billstatus_set = pk_billstatus_set;
	}

	public String getPk_type() {
		return pk_type;
	}

	public void setPk_type(String pk_type) {
		this.pk_type = pk_type;
	}

	public PlanRefVO getPk_plan() {
		return pk_plan;
	}

	public void setPk_plan(PlanRefVO pk_plan) {
		this.pk_plan = pk_plan;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public Short getSuccess_status() {
		return success_status;
	}

	public void setSuccess_status(Short success_status) {
		this.success_status = success_status;
	}

	public String getIs_need_org_upload_affirm_file() {
		return is_need_org_upload_affirm_file;
	}

	public void setIs_need_org_upload_affirm_file(String is_need_org_upload_affirm_file) {
		this.is_need_org_upload_affirm_file = is_need_org_upload_affirm_file;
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

	/**
	 * Orders by pk_type with null first. For example, null against "A" gives -1, "A" against null
	 * gives 1 and two nulls give 0; otherwise String.compareTo decides, so "A" against "B" gives
	 * -1. An argument that is not a Billstatus_setVO throws ClassCastException, and a null
	 * argument throws NullPointerException.
	 */
	public int compareTo(Object o) {
		String other = ((Billstatus_setVO) o).getPk_type();
		if (pk_type == null || other == null)
			return pk_type == null ? (other == null ? 0 : -1) : 1;
		return pk_type.compareTo(other);
	}
}
