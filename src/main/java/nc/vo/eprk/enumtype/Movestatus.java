/*
 * Gives internal transfer status as short-coded constants: 0 recorded, 1 answered and 2 awaiting
 * answer.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 内部调动状态. */
public class Movestatus extends ShortCodedLabeledEnum {

	public static final Movestatus RECORD = new Movestatus(0, "记录");

	public static final Movestatus ANSWERED = new Movestatus(1, "已应答");

	public static final Movestatus TO_ANSWER = new Movestatus(2, "待应答");

	private Movestatus(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; TO_ANSWER yields Short 2.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
