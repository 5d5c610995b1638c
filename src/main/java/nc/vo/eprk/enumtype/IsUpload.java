/*
 * Tracks the application form's transfer status as short-coded constants: 0 no, 1 yes, 2
 * downloaded and 3 uploaded.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 申请书上传状态. */
public class IsUpload extends ShortCodedLabeledEnum {

	/**
	 * This constant is named No, in mixed case, unlike YES.
	 */
	public static final IsUpload No = new IsUpload(0, "否");

	public static final IsUpload YES = new IsUpload(1, "是");

	public static final IsUpload DOWN = new IsUpload(2, "已下载");

	public static final IsUpload UP = new IsUpload(3, "已上传");

	private IsUpload(int code, String label) {
		super(code, label);
	}

	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
