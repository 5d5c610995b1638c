/*
 * Defines a subset of draw types: settling abroad ("3"), death ("4") and special draw ("6"), a
 * code absent from Draw_type.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 待遇领取类型 (编码同 Draw_type). */
public class Draw_type_base extends StringCodedLabeledEnum {

	public static final Draw_type_base ABROAD_DRAW = new Draw_type_base("3", "出国定居领取");

	public static final Draw_type_base DEAD_DRAW = new Draw_type_base("4", "死亡领取");

	public static final Draw_type_base SPECIAL_DRAW = new Draw_type_base("6", "特殊领取");

	private Draw_type_base(String code, String label) {
		super(code, label);
	}
}
