/*
 * Processing outcome coded 1 for success and 2 for failure; no constant uses 0, so a zero code
 * matches neither.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 账管处理结果. */
public class AcctProcessResult extends ShortCodedLabeledEnum {

	public static final AcctProcessResult SUCESESS = new AcctProcessResult(1, "成功");

	public static final AcctProcessResult FAIL = new AcctProcessResult(2, "失败");

	private AcctProcessResult(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
