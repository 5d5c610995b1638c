/*
 * Lists payment reasons as string codes; "1" through "5" match Draw_type's values, with shorter
 * labels for "3" and "4", while "7", "8" and "9" add lifelong draw, total loss of working capacity
 * and other.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 支付原因 (编码同 Draw_type). */
public class Draw_type_month extends StringCodedLabeledEnum {

	public static final Draw_type_month RETIRE_ONE_DRAW = new Draw_type_month("1", "退休一次领取");

	public static final Draw_type_month RETIRE_MANY_DRAW = new Draw_type_month("2", "退休分期领取");

	public static final Draw_type_month ABROAD_DRAW = new Draw_type_month("3", "出国定居");

	public static final Draw_type_month DEAD_DRAW = new Draw_type_month("4", "死亡");

	public static final Draw_type_month BAT_DRAW = new Draw_type_month("5", "期领改趸领");

	/**
	 * No constant uses code "6", so the codes jump from "5" to "7".
	 */
	public static final Draw_type_month LIFE_LONG_DRAW = new Draw_type_month("7", "终身领取");

	public static final Draw_type_month DISABILITY = new Draw_type_month("8", "完全丧失劳动能力");

	public static final Draw_type_month OTHER = new Draw_type_month("9", "其他");

	private Draw_type_month(String code, String label) {
		super(code, label);
	}
}
