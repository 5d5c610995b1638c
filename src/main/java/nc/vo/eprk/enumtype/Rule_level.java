/*
 * Gives a rule's level as short-coded constants: 0 group level and 1 organisation level.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 规则级别. */
public class Rule_level extends ShortCodedLabeledEnum {

	public static final Rule_level GROUP_LEVEL = new Rule_level(0, "集团级");

	public static final Rule_level ORG_LEVEL = new Rule_level(1, "机构级");

	private Rule_level(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; ORG_LEVEL gives Short 1.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
