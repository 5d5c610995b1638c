/*
 * Holds one operation-interval head row with its Interval_tradeVO detail rows; getPKFieldName
 * names the key field and getChildren hands out the detail set. Each detail row points back
 * through its own pk_interval field, and neither class fills that link for the other, so code that
 * builds a head and its details sets both sides.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.PlanRefVO;

/** 操作区间 (eprk_interval). */
public class IntervalVO extends ParentValueObject {

	private String pk_interval;

	private OrgRefVO pk_org;

	private PlanRefVO pk_plan;

	private BusinesstypeRefVO pk_businesstype;

	private Set<Interval_tradeVO> interval_tradeset;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Returns the literal name of the pk_interval field, so renaming that field means changing
	 * this string too.
	 */
	public String getPKFieldName() {
		return "pk_interval";
	}

	/**
	 * Builds a new one-element array on each call around the live detail set, not a copy; the
	 * entry is null unless a set has been stored.
	 */
	public Set[] getChildren() {
		return new Set[] { interval_tradeset };
	}

	public String getPk_interval() {
		return pk_interval;
	}

	public void setPk_interval(String pk_interval) {
		this.pk_interval = pk_interval;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public PlanRefVO getPk_plan() {
		return pk_plan;
	}

	public void setPk_plan(PlanRefVO pk_plan) {
		this.pk_plan = pk_plan;
	}

	public BusinesstypeRefVO getPk_businesstype() {
		return pk_businesstype;
	}

	public void setPk_businesstype(BusinesstypeRefVO pk_businesstype) {
		this.pk_businesstype = pk_businesstype;
	}

	public Set<Interval_tradeVO> getInterval_tradeset() {
		return interval_tradeset;
	}

	public void setInterval_tradeset(Set<Interval_tradeVO> interval_tradeset) {
		this.interval_tradeset = interval_tradeset;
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
