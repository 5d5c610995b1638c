/*
 * Holds a person-retention head row: the information-collection package object, the person
 * reference, the vesting mode, the contract mode code, the leave type and date, a memo and status
 * codes, plus a set of Belong_proportionVO rows exposed through getChildren. Those child rows
 * refer to this head through source_bill, and neither side fills the other, so building a
 * retention with proportions means populating both the set and each row's link.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.PersonRefVO;

/** 人员保留 (eprk_keep). */
public class KeepVO extends ParentValueObject {

	private String pk_keep;

	/** 信息采集包. */
	private Info_manageVO pk_info_manage;

	/**
	 * Unlike the OrgRefVO used in most classes here, the organization is held as a plain String.
	 */
	private String pk_org;

	private PersonRefVO pk_person;

	/** 归属方式 (Vest_mode). */
	private Short vest_mode;

	/** 合同方式 (Contr_mode code). */
	private String contr_mode;

	/** 离职类别. */
	private String belong_type;

	private String leave_date;

	private String memo;

	private Short billstatus;

	private Short datastatus;

	/** 归属比例; rows name this row in source_bill. */
	private Set<Belong_proportionVO> belong_proportion;

	public String getPKFieldName() {
		return "pk_keep";
	}

	/**
	 * Returns a fresh one-element array around the live proportion set, which is null unless a set
	 * has been stored.
	 */
	public Set[] getChildren() {
		return new Set[] { belong_proportion };
	}

	public String getPk_keep() {
		return pk_keep;
	}

	public void setPk_keep(String pk_keep) {
		this.pk_keep = pk_keep;
	}

	public Info_manageVO getPk_info_manage() {
		return pk_info_manage;
	}

	public void setPk_info_manage(Info_manageVO pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public Short getVest_mode() {
		return vest_mode;
	}

	/**
	 * The vesting mode is a boxed Short, so it can be null, and callers comparing two values
	 * should use equals rather than ==.
	 */
	public void setVest_mode(Short vest_mode) {
		this.vest_mode = vest_mode;
	}

	public String getContr_mode() {
		return contr_mode;
	}

	public void setContr_mode(String contr_mode) {
		this.contr_mode = contr_mode;
	}

	public String getBelong_type() {
		return belong_type;
	}

	public void setBelong_type(String belong_type) {
		this.belong_type = belong_type;
	}

	public String getLeave_date() {
		return leave_date;
	}

	/**
	 * The leave date is a string with no format or ordering check here.
	 */
	public void setLeave_date(String leave_date) {
		this.leave_date = leave_date;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public Short getDatastatus() {
		return datastatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}

	public Set<Belong_proportionVO> getBelong_proportion() {
		return belong_proportion;
	}

	public void setBelong_proportion(Set<Belong_proportionVO> belong_proportion) {
		this.belong_proportion = belong_proportion;
	}
}
