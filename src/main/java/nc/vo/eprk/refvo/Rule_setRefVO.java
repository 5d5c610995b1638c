/*
 * Reference row for a rule set: the owning organisation as an OrgRefVO, a type and a level as
 * Short codes, and the rule's expression and key values as Strings, each with a getter and setter
 * that return and store values unchanged.
 */
package nc.vo.eprk.refvo;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

/** 规则参照 (eprk_rule_set). */
public class Rule_setRefVO extends AbstractRefDataVO {

	private OrgRefVO pk_org;

	/**
	 * Boxed Short, so it may be null and should be compared with equals.
	 */
	private Short rule_type;

	private Short rule_level;

	/**
	 * Expression and key values are opaque text to this class, which neither parses nor checks
	 * them.
	 */
	private String rule_expression;

	private String rule_key_values;

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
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

	public String getRule_expression() {
		return rule_expression;
	}

	public void setRule_expression(String rule_expression) {
		this.rule_expression = rule_expression;
	}

	public String getRule_key_values() {
		return rule_key_values;
	}

	public void setRule_key_values(String rule_key_values) {
		this.rule_key_values = rule_key_values;
	}
}
