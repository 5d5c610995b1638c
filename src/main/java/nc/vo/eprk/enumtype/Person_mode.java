/*
 * Gives the transfer-out mode as short-coded constants: 0 normal transfer out and 1 transfer out
 * of a retained account.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 转出方式. */
public class Person_mode extends ShortCodedLabeledEnum {

	public static final Person_mode NORMAL_OUT = new Person_mode(0, "正常转出");

	public static final Person_mode RESERVE_OUT = new Person_mode(1, "保留账户转出");

	private Person_mode(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
