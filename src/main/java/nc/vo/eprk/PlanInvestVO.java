/*
 * Holds a plan's key, code, name and organization together with its set of Invest_planVO rows, and
 * exposes that set as its only child collection through getChildren.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

/** 计划投资组合: a plan (eprk_plan) with its split across investment combinations. */
public class PlanInvestVO extends ParentValueObject {

	private String pk_plan;

	private String code;

	private String name;

	private OrgRefVO pk_org;

	/** 投资比例; rows name this plan in pk_plan. */
	private Set<Invest_planVO> invest_assignset;

	public String getPKFieldName() {
		return "pk_plan";
	}

	/**
	 * Builds a new one-element array on each call around the current set reference, so a null set,
	 * or one replaced through the setter, shows through as it is.
	 */
	public Set[] getChildren() {
		return new Set[] { invest_assignset };
	}

	public String getPk_plan() {
		return pk_plan;
	}

	public void setPk_plan(String pk_plan) {
		this.pk_plan = pk_plan;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public Set<Invest_planVO> getInvest_assignset() {
		return invest_assignset;
	}

	public void setInvest_assignset(Set<Invest_planVO> invest_assignset) {
		this.invest_assignset = invest_assignset;
	}
}
