/*
 * Defines organisation level as a short-coded enum with one value, FIRST_LEVEL, code 1 for first
 * level.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 机构级次. */
public class Org_level extends ShortCodedLabeledEnum {

	public static final Org_level FIRST_LEVEL = new Org_level(1, "一级");

	private Org_level(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
