/*
 * Lists the draw types as string codes "1" through "5": retirement lump sum, retirement
 * instalments, settling abroad, death, and converting instalments to a lump sum.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 领取类型 (eprk_draw.draw_type). */
public class Draw_type extends StringCodedLabeledEnum {

	public static final Draw_type RETIRE_ONE_DRAW = new Draw_type("1", "退休一次领取");

	public static final Draw_type RETIRE_MANY_DRAW = new Draw_type("2", "退休分期领取");

	public static final Draw_type ABROAD_DRAW = new Draw_type("3", "出国定居领取");

	public static final Draw_type DEAD_DRAW = new Draw_type("4", "死亡领取");

	public static final Draw_type BAT_DRAW = new Draw_type("5", "期领改趸领");

	private Draw_type(String code, String label) {
		super(code, label);
	}
}
