/*
 * Gives publication status as short-coded constants: 0 unpublished and 1 published, named INVALID
 * and VALID.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 发布状态. */
public class Validstatus extends ShortCodedLabeledEnum {

	public static final Validstatus INVALID = new Validstatus(0, "未发布");

	public static final Validstatus VALID = new Validstatus(1, "已发布");

	private Validstatus(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; VALID gives Short 1.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
