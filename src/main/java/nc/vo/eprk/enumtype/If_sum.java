/*
 * Marks whether something is summarised, as short-coded constants 0 for no and 1 for yes.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 是否汇总. */
public class If_sum extends ShortCodedLabeledEnum {

	public static final If_sum NO = new If_sum(0, "否");

	public static final If_sum YES = new If_sum(1, "是");

	private If_sum(int code, String label) {
		super(code, label);
	}

	/**
	 * NO boxes to Short 0.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
