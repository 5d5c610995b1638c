/*
 * Defines period lengths as short-coded constants from shortest to longest: 0 month, 1 quarter, 2
 * half-year, 3 year.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 周期. */
public class Trade_period extends ShortCodedLabeledEnum {

	public static final Trade_period MONTH = new Trade_period(0, "月");

	public static final Trade_period QUARTER = new Trade_period(1, "季");

	public static final Trade_period HALF_YEAR = new Trade_period(2, "半年");

	public static final Trade_period YEAR = new Trade_period(3, "年");

	private Trade_period(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; HALF_YEAR gives Short 2.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
