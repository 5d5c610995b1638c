/*
 * Holds one detail row of a key-information change: the head it belongs to, which item changed,
 * the values before and after, and the change date, all as plain fields with no checks.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 关键信息变更明细 (eprk_identifyinfo_alter_b). */
public class Identifyinfo_alter_bVO extends AbstractValueObject {

	private String pk_identifyinfo_alter_b;

	/** 变更 (the head row). */
	private Identifyinfo_alterVO pk_identifyinfo_alter;

	/** 姓名, 证件类型 or 证件号码. */
	private String alter_item;

	/**
	 * Both values are Strings whatever the item, so an identity type change stores text here, not
	 * an Identity_typeRefVO.
	 */
	private String alter_pre;

	private String alter_sub;

	/**
	 * The date is kept as a String, so ordering or comparing dates depends on the text format
	 * callers store.
	 */
	private String alter_date;

	public String getPKFieldName() {
		return "pk_identifyinfo_alter_b";
	}

	public String getPk_identifyinfo_alter_b() {
		return pk_identifyinfo_alter_b;
	}

	public void setPk_identifyinfo_alter_b(String pk_identifyinfo_alter_b) {
		this.pk_identifyinfo_alter_b = pk_identifyinfo_alter_b;
	}

	public Identifyinfo_alterVO getPk_identifyinfo_alter() {
		return pk_identifyinfo_alter;
	}

	public void setPk_identifyinfo_alter(Identifyinfo_alterVO pk_identifyinfo_alter) {
		this.pk_identifyinfo_alter = pk_identifyinfo_alter;
	}

	public String getAlter_item() {
		return alter_item;
	}

	public void setAlter_item(String alter_item) {
		this.alter_item = alter_item;
	}

	public String getAlter_pre() {
		return alter_pre;
	}

	public void setAlter_pre(String alter_pre) {
		this.alter_pre = alter_pre;
	}

	public String getAlter_sub() {
		return alter_sub;
	}

	public void setAlter_sub(String alter_sub) {
		this.alter_sub = alter_sub;
	}

	public String getAlter_date() {
		return alter_date;
	}

	public void setAlter_date(String alter_date) {
		this.alter_date = alter_date;
	}
}
