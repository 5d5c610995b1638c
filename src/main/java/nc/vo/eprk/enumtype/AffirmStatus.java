/*
 * A single confirmation state whose getShort yields Short 5; the constructor is private, so AFFIRM
 * is the only instance.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 账管确认状态 (存于 billstatus, 已确认与 Billstatus.BACK 同码). */
public class AffirmStatus extends ShortCodedLabeledEnum {

	public static final AffirmStatus AFFIRM = new AffirmStatus(5, "已确认");

	private AffirmStatus(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
