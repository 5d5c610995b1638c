/*
 * Lists relations to the employee as two-digit string codes "02" to "11": father, mother, wife,
 * husband, son, daughter, elder brother, elder sister, younger brother and younger sister.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 与员工关系. */
public class Relation_status extends StringCodedLabeledEnum {

	/**
	 * Codes start at "02"; no constant here uses "01".
	 */
	public static final Relation_status FATHER = new Relation_status("02", "父亲");

	public static final Relation_status MOTHER = new Relation_status("03", "母亲");

	public static final Relation_status WIFE = new Relation_status("04", "妻子");

	public static final Relation_status HUSBAND = new Relation_status("05", "丈夫");

	public static final Relation_status SON = new Relation_status("06", "儿子");

	public static final Relation_status DAUGHTER = new Relation_status("07", "女儿");

	public static final Relation_status EDLER_BROTHER = new Relation_status("08", "哥哥");

	public static final Relation_status SISTER = new Relation_status("09", "姐姐");

	/**
	 * Labels decide meaning here: COUSIN_GERMAN is younger brother and SIS is younger sister, by
	 * their labels.
	 */
	public static final Relation_status COUSIN_GERMAN = new Relation_status("10", "弟弟");

	public static final Relation_status SIS = new Relation_status("11", "妹妹");

	private Relation_status(String code, String label) {
		super(code, label);
	}
}
