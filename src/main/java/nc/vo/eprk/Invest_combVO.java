/*
 * Describes an investment combination: a fund code and name under an organization and plan, with
 * bill and data status codes. Other rows in this package, such as InvestVO, Invest_assignVO and
 * Invest_planVO, carry an InvestCombRefVO rather than this class.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PlanRefVO;

/** 投资组合 (eprk_invest_comb). */
public class Invest_combVO extends AbstractValueObject {

	private String pk_invest_comb;

	private String fund_code;

	private String fund_name;

	private OrgRefVO pk_org;

	private PlanRefVO pk_plan;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Names the key field as a literal string, which must match the pk_invest_comb field.
	 */
	public String getPKFieldName() {
		return "pk_invest_comb";
	}

	public String getPk_invest_comb() {
		return pk_invest_comb;
	}

	public void setPk_invest_comb(String pk_invest_comb) {
		this.pk_invest_comb = pk_invest_comb;
	}

	public String getFund_code() {
		return fund_code;
	}

	/**
	 * Keeps the code as given; uniqueness of fund codes is not checked here.
	 */
	public void setFund_code(String fund_code) {
		this.fund_code = fund_code;
	}

	public String getFund_name() {
		return fund_name;
	}

	public void setFund_name(String fund_name) {
		this.fund_name = fund_name;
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
