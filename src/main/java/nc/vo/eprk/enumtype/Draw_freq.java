/*
 * Gives the draw frequency as short-coded constants: 0 monthly, 1 quarterly, 2 yearly.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 领取周期. */
public class Draw_freq extends ShortCodedLabeledEnum {

	public static final Draw_freq MONTH_DRAW = new Draw_freq(0, "按月领取");

	public static final Draw_freq SEASON_DRAW = new Draw_freq(1, "按季领取");

	public static final Draw_freq YEAR_DRAW = new Draw_freq(2, "按年领取");

	private Draw_freq(int code, String label) {
		super(code, label);
	}

	/**
	 * Returns the code boxed as a Short, e.g. 1 for SEASON_DRAW.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
