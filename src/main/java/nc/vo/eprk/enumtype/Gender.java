/*
 * Defines gender as short-coded constants starting at 1: 1 male and 2 female, so code 0 has no
 * constant.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 性别. */
public class Gender extends ShortCodedLabeledEnum {

	public static final Gender MALE = new Gender(1, "男");

	public static final Gender FEMALE = new Gender(2, "女");

	private Gender(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
