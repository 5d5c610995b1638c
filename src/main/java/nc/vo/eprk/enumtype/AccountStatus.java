/*
 * Short-coded account status with a single constant, INVALID at code 0; getShort boxes that code
 * for Short-typed fields.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 个人账户状态. */
public class AccountStatus extends ShortCodedLabeledEnum {

	public static final AccountStatus INVALID = new AccountStatus(0, "未生效");

	private AccountStatus(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
