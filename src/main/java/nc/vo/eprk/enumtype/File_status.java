/*
 * Tracks an imported file's status with short-coded constants: 0 not yet confirmed and 1
 * validated.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 导入文件状态. */
public class File_status extends ShortCodedLabeledEnum {

	public static final File_status UN_CONFIRM = new File_status(0, "未确认");

	public static final File_status VALIDATED = new File_status(1, "已校验");

	private File_status(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the code; VALIDATED returns Short 1.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
