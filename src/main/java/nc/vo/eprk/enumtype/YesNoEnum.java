/*
 * Provides a general yes/no as short-coded constants, NO 0 and YES 1.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 是否. */
public class YesNoEnum extends ShortCodedLabeledEnum {

	public static final YesNoEnum NO = new YesNoEnum(0, "否");

	public static final YesNoEnum YES = new YesNoEnum(1, "是");

	private YesNoEnum(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code, so YES yields Short 1.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
