/*
 * Tracks payment and contribution instruction status as short-coded constants: 0 summarised, 1
 * sent, 2 receipted, 3 awaiting confirmation, 4 submitted, 5 uploaded.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 支付/缴费指令状态. */
public class Payment_status extends ShortCodedLabeledEnum {

	public static final Payment_status SUMED = new Payment_status(0, "已汇总");

	public static final Payment_status SEND = new Payment_status(1, "已下发");

	public static final Payment_status REPPLAYED = new Payment_status(2, "已回执");

	public static final Payment_status CONFIRM = new Payment_status(3, "待确认");

	public static final Payment_status SUBMITED = new Payment_status(4, "已提交");

	/**
	 * Named Upload in mixed case, unlike the other constants; its code is 5.
	 */
	public static final Payment_status Upload = new Payment_status(5, "已上传");

	private Payment_status(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
