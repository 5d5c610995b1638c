/*
 * Holds the head of an internal personnel transfer: the task, person, current, old and new
 * organisation, apply and leave dates, transfer status, vesting mode and a Set of proportion rows.
 * As a ParentValueObject it hands that Set out through getChildren, so the head and its rows are
 * handled together.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.PersonRefVO;

/** 人员内部调动 (eprk_inner_move). */
public class Inner_moveVO extends ParentValueObject {

	private String pk_inner_move;

	/** 采集任务 (the collection task the row belongs to). */
	private Info_manageVO pk_info_manage;

	private PersonRefVO pk_person;

	/**
	 * Besides pk_old_org and pk_new_org, a third organisation, pk_org, is kept; the three are set
	 * independently and nothing here keeps them consistent.
	 */
	private OrgRefVO pk_org;

	/** 调出机构 as the code's SQL reads it. */
	private OrgRefVO pk_old_org;

	private OrgRefVO pk_new_org;

	/**
	 * Apply and leave dates are Strings, so any ordering between them is by the stored text.
	 */
	private String apply_date;

	private String leave_date;

	/** Movestatus. */
	private Short movestatus;

	/** Vest_mode. */
	private Short vest_mode;

	/** 归属比例; each row holds this pk in source_bill. */
	private Set<Belong_proportionVO> belong_proportion;

	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_inner_move";
	}

	/**
	 * Returns a one-element array holding the current proportion Set reference, which is null
	 * until setBelong_proportion is called; replacing the Set later does not update an array
	 * already returned.
	 */
	public Set[] getChildren() {
		return new Set[] { belong_proportion };
	}

	public String getPk_inner_move() {
		return pk_inner_move;
	}

	public void setPk_inner_move(String pk_inner_move) {
		this.pk_inner_move = pk_inner_move;
	}

	public Info_manageVO getPk_info_manage() {
		return pk_info_manage;
	}

	public void setPk_info_manage(Info_manageVO pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public OrgRefVO getPk_old_org() {
		return pk_old_org;
	}

	public void setPk_old_org(OrgRefVO pk_old_org) {
		this.pk_old_org = pk_old_org;
	}

	public OrgRefVO getPk_new_org() {
		return pk_new_org;
	}

	public void setPk_new_org(OrgRefVO pk_new_org) {
		this.pk_new_org = pk_new_org;
	}

	public String getApply_date() {
		return apply_date;
	}

	public void setApply_date(String apply_date) {
		this.apply_date = apply_date;
	}

	public String getLeave_date() {
		return leave_date;
	}

	public void setLeave_date(String leave_date) {
		this.leave_date = leave_date;
	}

	public Short getMovestatus() {
		return movestatus;
	}

	public void setMovestatus(Short movestatus) {
		this.movestatus = movestatus;
	}

	public Short getVest_mode() {
		return vest_mode;
	}

	public void setVest_mode(Short vest_mode) {
		this.vest_mode = vest_mode;
	}

	/**
	 * Returns the stored Set itself, so adding or removing rows through it changes this head's
	 * children directly.
	 */
	public Set<Belong_proportionVO> getBelong_proportion() {
		return belong_proportion;
	}

	public void setBelong_proportion(Set<Belong_proportionVO> belong_proportion) {
		this.belong_proportion = belong_proportion;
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
}
