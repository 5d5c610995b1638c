/*
 * Payment rollback flag with four states coded 0 to 3: normal, rolled back, edited and submitted.
 * getShort boxes the chosen code.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 支付回退标志. */
public class Back_flag extends ShortCodedLabeledEnum {

	public static final Back_flag NORMAL = new Back_flag(0, "正常");

	public static final Back_flag BACK = new Back_flag(1, "已回退");

	public static final Back_flag EDITED = new Back_flag(2, "已修改");

	public static final Back_flag SUBMIT = new Back_flag(3, "已提交");

	private Back_flag(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
