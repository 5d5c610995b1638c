/*
 * Defines a business success status with one short-coded value, CHECKED, code 1 for validation
 * succeeded; code 0 has none.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 业务成功状态. */
public class SuccessStatus extends ShortCodedLabeledEnum {

	public static final SuccessStatus CHECKED = new SuccessStatus(1, "校验成功");

	private SuccessStatus(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
