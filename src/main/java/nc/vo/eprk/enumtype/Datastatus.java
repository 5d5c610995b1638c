package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 数据状态. */
public class Datastatus extends ShortCodedLabeledEnum {

	public static final Datastatus NORMAL = new Datastatus(0, "正常");

	public static final Datastatus INIT = new Datastatus(1, "初始");

	/** A bill discarded in its task (作废): it stays, and counts no more. */
	public static final Datastatus DISCARD = new Datastatus(2, "作废");

	private Datastatus(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
