/*
 * A rule-setting record: number, name, plan and organization references, several short-coded kinds
 * and levels, a formula string and an integer parse order. Unlike Rule_parameterVO, the plan and
 * organization are held as reference objects rather than key strings, so callers set and read
 * whole PlanRefVO and OrgRefVO instances. Each accessor stores or returns the field with no check,
 * so null is accepted everywhere.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PlanRefVO;

/** 规则设置 (eprk_rule_set). */
public class Rule_setVO extends AbstractValueObject {

	private String pk_rule_set;

	private String rule_no;

	private String rule_name;

	/**
	 * Holds a PlanRefVO object, not a key string; the setter takes any instance, null included.
	 */
	private PlanRefVO pk_plan;

	private OrgRefVO pk_org;

	/** (Rule_kind). */
	private Short rule_kind;

	/** (Rule_type). */
	private Short rule_type;

	/** (Rule_level). */
	private Short rule_level;

	/** (If_sum). */
	private Short if_sum;

	/** (Param_sum_scope). */
	private Short param_sum_scope;

	/** 汇总级次. */
	private Short sum_level;

	/** (Up_level_mode). */
	private Short up_level_mode;

	/** 公式. */
	private String rule_expression;

	/**
	 * An Integer, not a Short like the other codes, so it can exceed 32767; being boxed it may
	 * also be null, and unboxing a null into an int throws a NullPointerException.
	 */
	private Integer parse_order;

	private String rule_key_values;

	/**
	 * Short status code of the kind Billstatus.getShort() returns, for example 0 for 自由 or 5 for
	 * 已审核.
	 */
	private Short billstatus;

	private Short datastatus;

	/**
	 * Matches the field pk_rule_set only by spelling; renaming the field does not update this
	 * literal.
	 */
	public String getPKFieldName() {
		return "pk_rule_set";
	}

	public String getPk_rule_set() {
		return pk_rule_set;
	}

	public void setPk_rule_set(String pk_rule_set) {
		this.pk_rule_set = pk_rule_set;
	}

	public String getRule_no() {
		return rule_no;
	}

	public void setRule_no(String rule_no) {
		this.rule_no = rule_no;
	}

	public String getRule_name() {
		return rule_name;
	}

	public void setRule_name(String rule_name) {
		this.rule_name = rule_name;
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

	public Short getRule_kind() {
		return rule_kind;
	}

	public void setRule_kind(Short rule_kind) {
		this.rule_kind = rule_kind;
	}

	public Short getRule_type() {
		return rule_type;
	}

	public void setRule_type(Short rule_type) {
		this.rule_type = rule_type;
	}

	public Short getRule_level() {
		return rule_level;
	}

	public void setRule_level(Short rule_level) {
		this.rule_level = rule_level;
	}

	public Short getIf_sum() {
		return if_sum;
	}

	public void setIf_sum(Short if_sum) {
		this.if_sum = if_sum;
	}

	public Short getParam_sum_scope() {
		return param_sum_scope;
	}

	public void setParam_sum_scope(Short param_sum_scope) {
		this.param_sum_scope = param_sum_scope;
	}

	public Short getSum_level() {
		return sum_level;
	}

	public void setSum_level(Short sum_level) {
		this.sum_level = sum_level;
	}

	public Short getUp_level_mode() {
		return up_level_mode;
	}

	public void setUp_level_mode(Short up_level_mode) {
		this.up_level_mode = up_level_mode;
	}

	public String getRule_expression() {
		return rule_expression;
	}

	public void setRule_expression(String rule_expression) {
		this.rule_expression = rule_expression;
	}

	public Integer getParse_order() {
		return parse_order;
	}

	public void setParse_order(Integer parse_order) {
		this.parse_order = parse_order;
	}

	public String getRule_key_values() {
		return rule_key_values;
	}

	public void setRule_key_values(String rule_key_values) {
		this.rule_key_values = rule_key_values;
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
