/*
 * Vesting mode with one constant, code 1 for one-time draw at retirement; getShort boxes it.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 归属方式. */
public class Belong_type extends ShortCodedLabeledEnum {

	public static final Belong_type RETIRE_ONE_DRAW = new Belong_type(1, "退休一次领取");

	private Belong_type(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
