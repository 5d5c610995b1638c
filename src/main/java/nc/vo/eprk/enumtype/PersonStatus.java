/*
 * Lists a member's status as short-coded constants 0 to 7: in effect, retained within plan,
 * drawing on retirement, retirement draw finished, drawing after settling abroad, dead,
 * transferred out and newly added.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 人员状态. */
public class PersonStatus extends ShortCodedLabeledEnum {

	public static final PersonStatus EFFECT = new PersonStatus(0, "生效");

	public static final PersonStatus PLAN_KEEP = new PersonStatus(1, "计划内保留");

	public static final PersonStatus RETIR_DRAW = new PersonStatus(2, "退休领取中");

	public static final PersonStatus RETIR_DRAW_OVER = new PersonStatus(3, "退休领取完毕");

	public static final PersonStatus ABROAD_DRAW = new PersonStatus(4, "出国定居领取");

	public static final PersonStatus DEAD = new PersonStatus(5, "死亡");

	public static final PersonStatus OUT = new PersonStatus(6, "转出");

	/**
	 * Code order is not life-cycle order: new members are ADD, code 7, not 0.
	 */
	public static final PersonStatus ADD = new PersonStatus(7, "新增");

	private PersonStatus(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
