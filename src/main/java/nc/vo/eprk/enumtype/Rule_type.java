/*
 * Gives the rule type as short-coded constants: 0 contribution rule and 1 vesting rule.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 规则类型. */
public class Rule_type extends ShortCodedLabeledEnum {

	public static final Rule_type CONTR = new Rule_type(0, "缴费规则");

	public static final Rule_type VEST = new Rule_type(1, "归属规则");

	private Rule_type(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; VEST gives Short 1.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
