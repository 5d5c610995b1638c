/*
 * Gives the renewal-contribution status as short-coded constants: 0 normal and 1 frozen, the
 * latter named PAUSE.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 续期缴费状态. */
public class ContrStatus extends ShortCodedLabeledEnum {

	public static final ContrStatus NORMAL = new ContrStatus(0, "正常");

	public static final ContrStatus PAUSE = new ContrStatus(1, "冻结");

	private ContrStatus(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code, so PAUSE yields Short 1.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
