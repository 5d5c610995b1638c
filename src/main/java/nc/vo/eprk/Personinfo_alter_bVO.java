/*
 * Holds one detail row of a general-information change: the field that changed, its value before
 * and after, and the change date, all as strings. The row is tied to its parent Personinfo_alterVO
 * by object reference rather than by a key string.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 一般信息变更明细 (eprk_personinfo_alter_b). */
public class Personinfo_alter_bVO extends AbstractValueObject {

	private String pk_personinfo_alter_b;

	/**
	 * Parent change record, held as the whole object. The setter stores the reference it is given,
	 * so the child and the parent share one instance.
	 */
	private Personinfo_alterVO pk_personinfo_alter;

	/** 变更项目 (the field's label). */
	private String alter_item;

	private String alter_field;

	/**
	 * Before and after values are plain strings whatever the type of the changed field, so values
	 * of any other type must be turned into text before they are stored here.
	 */
	private String alter_pre;

	private String alter_sub;

	private String alter_date;

	public String getPKFieldName() {
		return "pk_personinfo_alter_b";
	}

	public String getPk_personinfo_alter_b() {
		return pk_personinfo_alter_b;
	}

	public void setPk_personinfo_alter_b(String pk_personinfo_alter_b) {
		this.pk_personinfo_alter_b = pk_personinfo_alter_b;
	}

	public Personinfo_alterVO getPk_personinfo_alter() {
		return pk_personinfo_alter;
	}

	public void setPk_personinfo_alter(Personinfo_alterVO pk_personinfo_alter) {
		this.pk_personinfo_alter = pk_personinfo_alter;
	}

	public String getAlter_item() {
		return alter_item;
	}

	public void setAlter_item(String alter_item) {
		this.alter_item = alter_item;
	}

	public String getAlter_field() {
		return alter_field;
	}

	public void setAlter_field(String alter_field) {
		this.alter_field = alter_field;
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
