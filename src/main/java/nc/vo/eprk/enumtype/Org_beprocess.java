/*
 * Flags whether the own organisation still has work pending: YES, code 1, means pending and NO,
 * code 0, means processed.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 本机构是否待处理. */
public class Org_beprocess extends ShortCodedLabeledEnum {

	public static final Org_beprocess NO = new Org_beprocess(0, "已处理");

	public static final Org_beprocess YES = new Org_beprocess(1, "待处理");

	private Org_beprocess(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
