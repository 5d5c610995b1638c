/*
 * String-coded relation of a payee to the employee, with two-digit zero-padded codes from "01" to
 * "11". There is no getShort, and because codes are strings, "1" and "01" are different codes.
 * Zero padding keeps string order equal to numeric order.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 与员工关系 (待遇领取): 本人, then the relations of Relation_status. */
public class BasePayRelation_status extends StringCodedLabeledEnum {

	/**
	 * SELF is code 01; the remaining codes, 02 to 11, give the family relations.
	 */
	public static final BasePayRelation_status SELF = new BasePayRelation_status("01", "本人");

	public static final BasePayRelation_status FATHER = new BasePayRelation_status("02", "父亲");

	public static final BasePayRelation_status MOTHER = new BasePayRelation_status("03", "母亲");

	public static final BasePayRelation_status WIFE = new BasePayRelation_status("04", "妻子");

	public static final BasePayRelation_status HUSBAND = new BasePayRelation_status("05", "丈夫");

	public static final BasePayRelation_status SON = new BasePayRelation_status("06", "儿子");

	public static final BasePayRelation_status DAUGHTER = new BasePayRelation_status("07", "女儿");

	public static final BasePayRelation_status EDLER_BROTHER = new BasePayRelation_status("08", "哥哥");

	public static final BasePayRelation_status SISTER = new BasePayRelation_status("09", "姐姐");

	public static final BasePayRelation_status COUSIN_GERMAN = new BasePayRelation_status("10", "弟弟");

	public static final BasePayRelation_status SIS = new BasePayRelation_status("11", "妹妹");

	private BasePayRelation_status(String code, String label) {
		super(code, label);
	}
}
