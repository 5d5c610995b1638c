// Stand-in for the gbu platform's notice type: to whom a notice goes.
package gbu.vo.foundation;

import org.springframework.core.enums.ShortCodedLabeledEnum;

public class NoticeType extends ShortCodedLabeledEnum {

	private static final long serialVersionUID = 1L;

	public static final NoticeType ALL = new NoticeType(0, "全部");

	private NoticeType(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
