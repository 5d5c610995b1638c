/*
 * Sets how vesting is decided, as short-coded constants: 0 by plan rules and 1 by values entered
 * on a bill.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 归属方式. */
public class Vest_mode extends ShortCodedLabeledEnum {

	public static final Vest_mode PLAN_ROLE = new Vest_mode(0, "按计划规则");

	public static final Vest_mode BILL = new Vest_mode(1, "按单据录入");

	private Vest_mode(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
