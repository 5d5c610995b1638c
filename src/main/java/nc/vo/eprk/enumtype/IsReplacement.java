/*
 * Marks a reissued payment with the single short-coded constant YES, code 1; there is no constant
 * for code 0.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 是否补发. */
public class IsReplacement extends ShortCodedLabeledEnum {

	public static final IsReplacement YES = new IsReplacement(1, "是");

	private IsReplacement(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
