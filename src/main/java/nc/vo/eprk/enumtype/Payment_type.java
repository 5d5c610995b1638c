/*
 * Tells an instruction's type with short-coded constants: 0 payment out and 1 contribution, named
 * PAY and PAYMENT.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 指令类型. */
public class Payment_type extends ShortCodedLabeledEnum {

	public static final Payment_type PAY = new Payment_type(0, "支付");

	public static final Payment_type PAYMENT = new Payment_type(1, "缴费");

	private Payment_type(int code, String label) {
		super(code, label);
	}

	/**
	 * PAYMENT boxes to Short 1.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
