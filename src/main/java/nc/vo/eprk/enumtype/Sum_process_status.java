/*
 * Tracks an application package's status as short-coded constants: 0 summarised, 1 submitted, 2
 * feedback received.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 申请包状态. */
public class Sum_process_status extends ShortCodedLabeledEnum {

	/**
	 * SUBMITED is 1 here but 4 in Payment_status, so same-named constants need not share codes.
	 */
	public static final Sum_process_status SUMED = new Sum_process_status(0, "已汇总");

	public static final Sum_process_status SUBMITED = new Sum_process_status(1, "已提交");

	public static final Sum_process_status REPPLAYED = new Sum_process_status(2, "已反馈");

	private Sum_process_status(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
