/*
 * Gives participation status as short-coded constants: 0 awaiting participation, 1 not
 * participating and 2 participated.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 参加状态. */
public class JoinStatus extends ShortCodedLabeledEnum {

	public static final JoinStatus TO_JOIN = new JoinStatus(0, "待参加");

	public static final JoinStatus NOT_JOIN = new JoinStatus(1, "不参加");

	public static final JoinStatus JOINED = new JoinStatus(2, "已参加");

	private JoinStatus(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code, e.g. JOINED returns Short 2.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
