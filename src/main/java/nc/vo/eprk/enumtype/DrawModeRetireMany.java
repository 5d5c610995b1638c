/*
 * Enumerates the ways to draw a retirement benefit in instalments as string-coded constants with
 * four-digit codes from "0001" to "0005".
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 退休分期领取方式. */
public class DrawModeRetireMany extends StringCodedLabeledEnum {

	/**
	 * Codes are strings, so leading zeros matter: "0001" and "1" are different codes.
	 */
	public static final DrawModeRetireMany FIXED_DATE_RATION = new DrawModeRetireMany("0001", "固定日期定额领取");

	public static final DrawModeRetireMany FIXED_DATE_RATION_OFFSET = new DrawModeRetireMany("0002", "固定日期定额补偿领取");

	public static final DrawModeRetireMany ONCE_DATE_RATION = new DrawModeRetireMany("0003", "一次定额领取");

	public static final DrawModeRetireMany WITHOUT_DAY_OFFSET = new DrawModeRetireMany("0004", "不定期补偿领取");

	public static final DrawModeRetireMany ONE_RATION = new DrawModeRetireMany("0005", "一次补偿领取");

	private DrawModeRetireMany(String code, String label) {
		super(code, label);
	}
}
