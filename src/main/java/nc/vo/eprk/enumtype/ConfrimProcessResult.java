/*
 * Models the result of confirming feedback as three short-coded constants: 0 unconfirmed, 1
 * success, 2 failure.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 反馈确认结果. */
public class ConfrimProcessResult extends ShortCodedLabeledEnum {

	public static final ConfrimProcessResult UNCONFIRM = new ConfrimProcessResult(0, "未确认");

	public static final ConfrimProcessResult SUCESESS = new ConfrimProcessResult(1, "成功");

	public static final ConfrimProcessResult FAIL = new ConfrimProcessResult(2, "失败");

	private ConfrimProcessResult(int code, String label) {
		super(code, label);
	}

	/**
	 * Returns the code boxed as a Short; FAIL gives 2.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
