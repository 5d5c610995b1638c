/*
 * Return status with one constant, YES at code 1; getShort gives it as a Short.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 退回状态. */
public class Back_status extends ShortCodedLabeledEnum {

	public static final Back_status YES = new Back_status(1, "已退回");

	private Back_status(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
