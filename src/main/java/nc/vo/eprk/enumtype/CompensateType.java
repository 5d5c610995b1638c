/*
 * Lists the compensation modes as short-coded constants: 0 for no compensation and 1 for one-time
 * compensation.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 补偿方式. */
public class CompensateType extends ShortCodedLabeledEnum {

	public static final CompensateType NONE = new CompensateType(0, "不补偿");

	public static final CompensateType ONECE = new CompensateType(1, "一次性补偿");

	private CompensateType(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the short code as a Short, e.g. 1 for ONECE.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
