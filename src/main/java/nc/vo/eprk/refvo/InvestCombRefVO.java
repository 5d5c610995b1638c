/*
 * Extends reference data for an investment portfolio with its own key string and links to its
 * organisation and plan, held as reference objects rather than keys.
 */
package nc.vo.eprk.refvo;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

/** 投资组合参照 (eprk_invest_comb). */
public class InvestCombRefVO extends AbstractRefDataVO {

	private String pk_invest_comb;

	private OrgRefVO pk_org;

	private PlanRefVO pk_plan;

	public String getPk_invest_comb() {
		return pk_invest_comb;
	}

	public void setPk_invest_comb(String pk_invest_comb) {
		this.pk_invest_comb = pk_invest_comb;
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
}
