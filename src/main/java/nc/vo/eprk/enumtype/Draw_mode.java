/*
 * Lists draw modes as short-coded constants: 0 periodic, 1 fixed amount, 2 irregular.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 领取方式. */
public class Draw_mode extends ShortCodedLabeledEnum {

	public static final Draw_mode FIXED_DATE = new Draw_mode(0, "定期领取");

	public static final Draw_mode RATION = new Draw_mode(1, "定额领取");

	public static final Draw_mode WITHOUT_DAY = new Draw_mode(2, "不定期领取");

	private Draw_mode(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code, so WITHOUT_DAY returns Short 2.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
