/*
 * One detail row of an account-information change: which field changed, with its label, its value
 * before and after, and the change date, all as strings. Each row refers to its Transfer_AlterVO
 * header object, the reverse link of the header's detail set.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 账户信息变更明细 (eprk_transfer_alter_b). */
public class Transfer_Alter_bVO extends AbstractValueObject {

	private String pk_transfer_alter_b;

	private Transfer_AlterVO pk_transfer_alter;

	/** 变更项目 (the field's label). */
	private String alter_item;

	/**
	 * Field identifier, kept apart from alter_item's label.
	 */
	private String alter_field;

	/**
	 * Old and new values are both strings regardless of the changed field's type; no conversion
	 * happens here.
	 */
	private String alter_pre;

	private String alter_sub;

	/**
	 * Change date as an unparsed string.
	 */
	private String alter_date;

	public String getPKFieldName() {
		return "pk_transfer_alter_b";
	}

	public String getPk_transfer_alter_b() {
		return pk_transfer_alter_b;
	}

	public void setPk_transfer_alter_b(String pk_transfer_alter_b) {
		this.pk_transfer_alter_b = pk_transfer_alter_b;
	}

	public Transfer_AlterVO getPk_transfer_alter() {
		return pk_transfer_alter;
	}

	public void setPk_transfer_alter(Transfer_AlterVO pk_transfer_alter) {
		this.pk_transfer_alter = pk_transfer_alter;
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
