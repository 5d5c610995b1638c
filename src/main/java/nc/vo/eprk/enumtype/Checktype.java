/*
 * Holds the sign-off status values as Spring short-coded labeled enum constants; only NOCHECKED,
 * code 0, is defined.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 签收状态. */
public class Checktype extends ShortCodedLabeledEnum {

	public static final Checktype NOCHECKED = new Checktype(0, "未签收");

	private Checktype(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
