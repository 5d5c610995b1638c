/*
 * Defines the data type of a custom field as short-coded constants: 0 text, 1 number, 2 date, 3
 * reference to another record.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 自定义字段类型. */
public class Field_type extends ShortCodedLabeledEnum {

	public static final Field_type CHAR = new Field_type(0, "字符");

	public static final Field_type NUM = new Field_type(1, "数值");

	public static final Field_type DATE = new Field_type(2, "日期");

	public static final Field_type REF = new Field_type(3, "参照");

	private Field_type(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; REF gives Short 3.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
