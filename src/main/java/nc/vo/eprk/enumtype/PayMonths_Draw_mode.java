/*
 * Lists benefit payment modes as four-digit string codes: "0001" instalments, "0002" fixed amount,
 * "0003" one-time and "0004" irregular.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 待遇支付方式. */
public class PayMonths_Draw_mode extends StringCodedLabeledEnum {

	/**
	 * Same "0001"-style codes as DrawModeRetireMany, but with different meanings.
	 */
	public static final PayMonths_Draw_mode FIXED_DATE = new PayMonths_Draw_mode("0001", "分期支付");

	public static final PayMonths_Draw_mode RATION = new PayMonths_Draw_mode("0002", "定额支付");

	public static final PayMonths_Draw_mode ONECE = new PayMonths_Draw_mode("0003", "一次性支付");

	public static final PayMonths_Draw_mode ANYWAY = new PayMonths_Draw_mode("0004", "不定期支付");

	private PayMonths_Draw_mode(String code, String label) {
		super(code, label);
	}
}
