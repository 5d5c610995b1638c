/*
 * Holds a plan's share for one investment combination, with the operator and the date and time of
 * the change kept as separate strings. Its pk_plan field is the PlanInvestVO head object, whereas
 * Invest_assignVO and Invest_combVO hold a PlanRefVO, so code moving values between these classes
 * cannot copy that field directly.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.InvestCombRefVO;
import nc.vo.eprk.refvo.UserRefVO;

/** 计划投资 (eprk_invest_plan). */
public class Invest_planVO extends AbstractValueObject {

	private String pk_invest_plan;

	/** 计划 (the head row). */
	private PlanInvestVO pk_plan;

	private OrgRefVO pk_org;

	private InvestCombRefVO pk_invest_comb;

	/** 1 = 100%. */
	private BigDecimal invest_percent;

	private UserRefVO pk_operator;

	private String operate_date;

	private String operate_time;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Literal key field name; it tracks the pk_invest_plan field.
	 */
	public String getPKFieldName() {
		return "pk_invest_plan";
	}

	public String getPk_invest_plan() {
		return pk_invest_plan;
	}

	public void setPk_invest_plan(String pk_invest_plan) {
		this.pk_invest_plan = pk_invest_plan;
	}

	public PlanInvestVO getPk_plan() {
		return pk_plan;
	}

	public void setPk_plan(PlanInvestVO pk_plan) {
		this.pk_plan = pk_plan;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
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
	 * With 1 meaning 100%, 0.4 stands for 40%; nothing here keeps the value inside 0 to 1.
	 */
	public void setInvest_percent(BigDecimal invest_percent) {
		this.invest_percent = invest_percent;
	}

	public UserRefVO getPk_operator() {
		return pk_operator;
	}

	public void setPk_operator(UserRefVO pk_operator) {
		this.pk_operator = pk_operator;
	}

	public String getOperate_date() {
		return operate_date;
	}

	/**
	 * Date and time are separate strings with no format check here, so a caller that sets one
	 * should set the other to keep the pair consistent.
	 */
	public void setOperate_date(String operate_date) {
		this.operate_date = operate_date;
	}

	public String getOperate_time() {
		return operate_time;
	}

	public void setOperate_time(String operate_time) {
		this.operate_time = operate_time;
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
