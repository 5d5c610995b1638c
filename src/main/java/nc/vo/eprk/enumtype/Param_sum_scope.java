/*
 * Sets the scope for summarising parameters as short-coded constants: 0 own organisation, 1 whole
 * group, 2 a specified level.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 参数汇总范围. */
public class Param_sum_scope extends ShortCodedLabeledEnum {

	public static final Param_sum_scope ORG = new Param_sum_scope(0, "本机构");

	public static final Param_sum_scope GROUP = new Param_sum_scope(1, "集团");

	public static final Param_sum_scope SPEC_LEVEL = new Param_sum_scope(2, "指定级次");

	private Param_sum_scope(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; SPEC_LEVEL gives Short 2.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
