/*
 * Marks a configured mailbox's role with short-coded constants: 0 receiving mailbox, 1 sending
 * mailbox.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 邮箱类型. */
public class Email_type extends ShortCodedLabeledEnum {

	public static final Email_type RECEIVER = new Email_type(0, "收件邮箱");

	public static final Email_type SENDER = new Email_type(1, "发件邮箱");

	private Email_type(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; SENDER gives Short 1.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
