/*
 * A parameter-rule record holding one formula string per organization key, with short-coded flags
 * for summing and for bill and data status. Every field is a plain holder reached through its
 * getter and setter, and nothing is checked or converted on set.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 参数规则 (eprk_rule_parameter). */
public class Rule_parameterVO extends AbstractValueObject {

	private String pk_rule_parameter;

	private String pk_org;

	/** 公式. */
	private String parameter;

	/** 是否汇总 (If_sum). */
	private Short if_sum;

	/**
	 * Free-form string kept as given; Rule_setVO has a field of the same name.
	 */
	private String rule_key_values;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Returns the key's name as a literal that matches the field pk_rule_parameter by spelling
	 * only; renaming one leaves the other unchanged.
	 */
	public String getPKFieldName() {
		return "pk_rule_parameter";
	}

	public String getPk_rule_parameter() {
		return pk_rule_parameter;
	}

	public void setPk_rule_parameter(String pk_rule_parameter) {
		this.pk_rule_parameter = pk_rule_parameter;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public Short getIf_sum() {
		return if_sum;
	}

	public void setIf_sum(Short if_sum) {
		this.if_sum = if_sum;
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
