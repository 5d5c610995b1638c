/*
 * Value object for one change record (eprk_base_pay_edit_b) under a BasePayEditVO head. It records
 * which item and field changed, the values on either side and the date. All of these are held as
 * strings, so typed values such as amounts or codes live here in text form.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 支付信息修改记录 (eprk_base_pay_edit_b). */
public class BasePayEdit_bVO extends AbstractValueObject {

	/**
	 * Primary key string; must match getPKFieldName.
	 */
	private String pk_base_pay_edit_b;

	/** 修改单 (the head row). */
	private BasePayEditVO pk_base_pay_edit;

	/**
	 * Item and field name the changed property; alter_pre and alter_sub hold its two values as
	 * text.
	 */
	private String alter_item;

	private String alter_pre;

	private String alter_sub;

	/**
	 * Date kept as a String, like the other dates in these VOs.
	 */
	private String alter_date;

	private String alter_field;

	public String getPKFieldName() {
		return "pk_base_pay_edit_b";
	}

	public String getPk_base_pay_edit_b() {
		return pk_base_pay_edit_b;
	}

	public void setPk_base_pay_edit_b(String pk_base_pay_edit_b) {
		this.pk_base_pay_edit_b = pk_base_pay_edit_b;
	}

	/**
	 * Returns the head object itself, so the record and its head can be walked in both directions.
	 */
	public BasePayEditVO getPk_base_pay_edit() {
		return pk_base_pay_edit;
	}

	public void setPk_base_pay_edit(BasePayEditVO pk_base_pay_edit) {
		this.pk_base_pay_edit = pk_base_pay_edit;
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

	public String getAlter_field() {
		return alter_field;
	}

	public void setAlter_field(String alter_field) {
		this.alter_field = alter_field;
	}
}
