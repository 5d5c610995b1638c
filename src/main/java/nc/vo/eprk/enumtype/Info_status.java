/*
 * Gives the collection-task status as short-coded constants 2 to 5: awaiting audit, awaiting
 * processing, completed and discarded.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 采集任务状态. */
public class Info_status extends ShortCodedLabeledEnum {

	/**
	 * Numbering starts at 2; codes 0 and 1 have no constant in this class.
	 */
	public static final Info_status TO_AUDIT = new Info_status(2, "待审核");

	public static final Info_status TO_PROCESS = new Info_status(3, "待处理");

	public static final Info_status OVER = new Info_status(4, "已完成");

	public static final Info_status DISCARD = new Info_status(5, "已作废");

	private Info_status(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
