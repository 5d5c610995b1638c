/*
 * Records whether a collection notice has been generated, using short-coded constants 0 for no and
 * 1 for yes.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 是否已生成收账通知. */
public class IsCreateBillCollector extends ShortCodedLabeledEnum {

	public static final IsCreateBillCollector NO = new IsCreateBillCollector(0, "否");

	public static final IsCreateBillCollector YES = new IsCreateBillCollector(1, "是");

	private IsCreateBillCollector(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; YES gives Short 1.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
