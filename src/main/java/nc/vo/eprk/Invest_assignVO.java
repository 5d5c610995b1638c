/*
 * Records a share given to an investment combination under an organization and plan, with bill and
 * data status codes. It is a standalone row: it holds reference objects but no head object and no
 * child sets.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.InvestCombRefVO;
import nc.vo.eprk.refvo.PlanRefVO;

/** 投资分配 (eprk_invest_assign). */
public class Invest_assignVO extends AbstractValueObject {

	private String pk_invest_assign;

	private OrgRefVO pk_org;

	private PlanRefVO pk_plan;

	private InvestCombRefVO pk_invest_comb;

	/** 1 = 100%. */
	private BigDecimal invest_percent;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Returns the literal key field name; keep it in step with the pk_invest_assign field.
	 */
	public String getPKFieldName() {
		return "pk_invest_assign";
	}

	public String getPk_invest_assign() {
		return pk_invest_assign;
	}

	public void setPk_invest_assign(String pk_invest_assign) {
		this.pk_invest_assign = pk_invest_assign;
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

	public InvestCombRefVO getPk_invest_comb() {
		return pk_invest_comb;
	}

	public void setPk_invest_comb(InvestCombRefVO pk_invest_comb) {
		this.pk_invest_comb = pk_invest_comb;
	}

	public BigDecimal getInvest_percent() {
		return invest_percent;
	}

	/**
	 * On the 1 = 100% scale, 0.25 means a quarter; the BigDecimal is kept as passed, so its scale
	 * and any value above 1 or below 0 are not checked here.
	 */
	public void setInvest_percent(BigDecimal invest_percent) {
		this.invest_percent = invest_percent;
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
