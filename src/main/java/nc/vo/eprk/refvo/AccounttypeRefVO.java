/*
 * Carries an account-type reference record: on top of the base reference data it links an
 * organisation and a plan by their reference objects and holds the equity subject, tax type and
 * vesting type. Fields are plain, with getters and setters and no checks, so any may be null.
 */
package nc.vo.eprk.refvo;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

/** 账户类型参照 (eprk_accounttype). */
public class AccounttypeRefVO extends AbstractRefDataVO {

	private OrgRefVO pk_org;

	private PlanRefVO pk_plan;

	/** 权益主体 */
	private Short equity_subject;

	/** 纳税类型 */
	private String tax_type;

	/** 归属类型 */
	private Short vest_type;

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

	public Short getEquity_subject() {
		return equity_subject;
	}

	public void setEquity_subject(Short equity_subject) {
		this.equity_subject = equity_subject;
	}

	public String getTax_type() {
		return tax_type;
	}

	public void setTax_type(String tax_type) {
		this.tax_type = tax_type;
	}

	public Short getVest_type() {
		return vest_type;
	}

	public void setVest_type(Short vest_type) {
		this.vest_type = vest_type;
	}
}
