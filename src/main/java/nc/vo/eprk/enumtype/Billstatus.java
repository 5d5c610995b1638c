/*
 * Bill states whose codes are 0, 1, 5 and 3 in declaration order, leaving 2 and 4 unused, so
 * sorting by code puts UNSUM before BACK.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 单据状态. */
public class Billstatus extends ShortCodedLabeledEnum {

	public static final Billstatus NORMAL = new Billstatus(0, "自由");

	public static final Billstatus UNBACK = new Billstatus(1, "未审核");

	public static final Billstatus BACK = new Billstatus(5, "已审核");

	public static final Billstatus UNSUM = new Billstatus(3, "未汇总");

	private Billstatus(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
