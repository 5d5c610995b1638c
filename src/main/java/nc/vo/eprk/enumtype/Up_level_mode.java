/*
 * Defines how a value is taken from the upper level; the one short-coded value, ZERO with code 0,
 * means take zero.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 上级取值方式. */
public class Up_level_mode extends ShortCodedLabeledEnum {

	public static final Up_level_mode ZERO = new Up_level_mode(0, "取零");

	private Up_level_mode(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
