/*
 * Separates rule records into parameters (0) and rules (1) as short-coded constants.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 规则种类. */
public class Rule_kind extends ShortCodedLabeledEnum {

	public static final Rule_kind PARAMETER = new Rule_kind(0, "参数");

	public static final Rule_kind RULE = new Rule_kind(1, "规则");

	private Rule_kind(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; RULE gives Short 1.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
