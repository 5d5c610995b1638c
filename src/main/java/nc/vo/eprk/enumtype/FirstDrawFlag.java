/*
 * Flags whether a draw is the first one, as short-coded constants 0 for no and 1 for yes.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 首次领取标志. */
public class FirstDrawFlag extends ShortCodedLabeledEnum {

	public static final FirstDrawFlag NO = new FirstDrawFlag(0, "否");

	public static final FirstDrawFlag YES = new FirstDrawFlag(1, "是");

	private FirstDrawFlag(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
