/*
 * Defines how the retiring age is set; its one short-coded value, PLAN_APPOINT with code 0, means
 * as agreed in the plan.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 退休年龄类型. */
public class Retiring_age_type extends ShortCodedLabeledEnum {

	public static final Retiring_age_type PLAN_APPOINT = new Retiring_age_type(0, "计划约定");

	private Retiring_age_type(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
