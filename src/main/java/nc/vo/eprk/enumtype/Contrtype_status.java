/*
 * Classifies contribution types as short-coded constants: 0 renewal contribution, 1 special
 * contribution, 2 contribution from a retained account.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 缴费类型. */
public class Contrtype_status extends ShortCodedLabeledEnum {

	public static final Contrtype_status CONTRLIST = new Contrtype_status(0, "续期缴费");

	public static final Contrtype_status PAYSPECIAL = new Contrtype_status(1, "特殊缴费");

	public static final Contrtype_status KEEPCONTR = new Contrtype_status(2, "保留账户缴费");

	private Contrtype_status(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code, so KEEPCONTR returns Short 2.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
