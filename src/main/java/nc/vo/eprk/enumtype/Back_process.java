/*
 * Records which screen a return came from, one constant per screen with codes 0 to 4 in
 * declaration order. The constant names follow the screen names rather than the usual upper-case
 * style.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 退回来源 (退回操作所在的节点). */
public class Back_process extends ShortCodedLabeledEnum {

	public static final Back_process PayOrderUI = new Back_process(0, "支付指令");

	public static final Back_process PayOrderConfirmUI = new Back_process(1, "支付确认");

	public static final Back_process PayOrderProcessUI = new Back_process(2, "支付指令处理");

	public static final Back_process PaymentOrderConfirmUI = new Back_process(3, "缴费通知");

	public static final Back_process PaymentOrderUploadUI = new Back_process(4, "收账回执");

	private Back_process(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
