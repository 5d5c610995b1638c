/*
 * Defines the benefit-draw channel as a short-coded enum whose one value, BANK_TRANSFER with code
 * 0, is bank transfer.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 领取途径. */
public class Draw_avenue extends ShortCodedLabeledEnum {

	public static final Draw_avenue BANK_TRANSFER = new Draw_avenue(0, "银行转账");

	private Draw_avenue(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
