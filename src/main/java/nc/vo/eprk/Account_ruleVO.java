/*
 * Value object for one row of eprk_account_rule. Each row ties a plan, an organisation and an
 * account type to up to three rule sets, plus a rule type and two status codes. References are
 * held as ref VOs rather than bare pk strings. The generic set method lets a caller fill any of
 * these properties by name, so one piece of code can write whichever rule-set column it was
 * handed.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ValueObjectUtil;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PlanRefVO;
import nc.vo.eprk.refvo.Rule_setRefVO;

/** 账户规则 (eprk_account_rule). */
public class Account_ruleVO extends AbstractValueObject {

	/**
	 * Primary key string; its field name must stay equal to the value getPKFieldName returns.
	 */
	private String pk_account_rule;

	/**
	 * Plan, organisation and account type are held as ref VOs, so callers reach their keys through
	 * those objects rather than through plain strings here.
	 */
	private PlanRefVO pk_plan;

	private OrgRefVO pk_org;

	private AccounttypeRefVO pk_account_type;

	/**
	 * Coded as a Short; the codes are not defined in this class.
	 */
	private Short rule_type;

	/** 税后账户规则. */
	private Rule_setRefVO pk_rule_set;

	/** 税前账户规则. */
	private Rule_setRefVO pk_rule_set_general;

	/** 税账户规则. */
	private Rule_setRefVO pk_rule_set_tax;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Names the key property; it must match the field pk_account_rule exactly.
	 */
	public String getPKFieldName() {
		return "pk_account_rule";
	}

	public String getPk_account_rule() {
		return pk_account_rule;
	}

	public void setPk_account_rule(String pk_account_rule) {
		this.pk_account_rule = pk_account_rule;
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

	public AccounttypeRefVO getPk_account_type() {
		return pk_account_type;
	}

	public void setPk_account_type(AccounttypeRefVO pk_account_type) {
		this.pk_account_type = pk_account_type;
	}

	public Short getRule_type() {
		return rule_type;
	}

	public void setRule_type(Short rule_type) {
		this.rule_type = rule_type;
	}

	public Rule_setRefVO getPk_rule_set() {
		return pk_rule_set;
	}

	public void setPk_rule_set(Rule_setRefVO pk_rule_set) {
		this.pk_rule_set = pk_rule_set;
	}

	public Rule_setRefVO getPk_rule_set_general() {
		return pk_rule_set_general;
	}

	public void setPk_rule_set_general(Rule_setRefVO pk_rule_set_general) {
		this.pk_rule_set_general = pk_rule_set_general;
	}

	public Rule_setRefVO getPk_rule_set_tax() {
		return pk_rule_set_tax;
	}

	public void setPk_rule_set_tax(Rule_setRefVO pk_rule_set_tax) {
		this.pk_rule_set_tax = pk_rule_set_tax;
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

	/** Sets the property of that name; RuleSet_contrDialog fills the rule column it was given. */
	public void set(String property, Object value) {
		// Works by property name, so the name must match a field such as pk_rule_set or
		// pk_rule_set_tax; the value must suit that field's type, e.g. a Rule_setRefVO for any of
		// the three rule-set columns.
		ValueObjectUtil.setProperty(this, property, value);
	}
}
