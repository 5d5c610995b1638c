/*
 * Direction of a payment difference: 0 for underpaid, 1 for overpaid, each boxed to Short by
 * getShort.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 差额类型. */
public class BalanceType extends ShortCodedLabeledEnum {

	public static final BalanceType LACK = new BalanceType(0, "少缴");

	public static final BalanceType OVER = new BalanceType(1, "多缴");

	private BalanceType(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
