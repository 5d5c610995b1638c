package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 与员工关系 (待遇领取). */
public class BasePayRelation_status extends StringCodedLabeledEnum {

	public static final BasePayRelation_status SELF = new BasePayRelation_status("01", "本人");

	private BasePayRelation_status(String code, String label) {
		super(code, label);
	}
}
