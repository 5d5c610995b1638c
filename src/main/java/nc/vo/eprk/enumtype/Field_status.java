/*
 * Holds custom field status as short-coded constants; 0 is VALID and 1 is INVALID, the reverse of
 * Validstatus.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 自定义字段状态. */
public class Field_status extends ShortCodedLabeledEnum {

	public static final Field_status VALID = new Field_status(0, "有效");

	public static final Field_status INVALID = new Field_status(1, "无效");

	private Field_status(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
