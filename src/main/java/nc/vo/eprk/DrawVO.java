/*
 * Head row of a draw: the collection task, org, person, draw type and operate date, the receiving
 * bank details, and the set of Draw_bVO detail rows that getChildren exposes. Bank details are a
 * BankRefVO plus free-text fields for another bank, province, city, branch, account name and
 * account number. Each Draw_bVO refers back to this head only by the pk_draw string, not by
 * holding this object.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 领取 (eprk_draw). */
public class DrawVO extends ParentValueObject {

	private String pk_draw;

	/** 采集任务 (the collection task the row belongs to). */
	private Info_manageVO pk_info_manage;

	private OrgRefVO pk_org;

	private PersonRefVO pk_person;

	/** Draw_type code. */
	private String draw_type;

	/**
	 * A plain string, so no date format is checked here.
	 */
	private String operate_date;

	/**
	 * pk_bank and the text in other_account_bank are separate fields, and nothing here decides
	 * which one applies.
	 */
	private BankRefVO pk_bank;

	private String other_account_bank;

	private String province;

	private String city;

	private String branch_bank_name;

	private String account_name;

	/**
	 * Kept as a string, so leading zeros in an account number survive, which a numeric type would
	 * drop.
	 */
	private String account_code;

	/**
	 * Holds the caller's set directly, so the getter and getChildren both expose the same live
	 * set.
	 */
	private Set<Draw_bVO> draw_bset;

	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_draw";
	}

	/**
	 * Returns a new one-element array around draw_bset. The element is null if the set is unset.
	 */
	public Set[] getChildren() {
		return new Set[] { draw_bset };
	}

	public String getPk_draw() {
		return pk_draw;
	}

	public void setPk_draw(String pk_draw) {
		this.pk_draw = pk_draw;
	}

	public Info_manageVO getPk_info_manage() {
		return pk_info_manage;
	}

	public void setPk_info_manage(Info_manageVO pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public String getDraw_type() {
		return draw_type;
	}

	public void setDraw_type(String draw_type) {
		this.draw_type = draw_type;
	}

	public String getOperate_date() {
		return operate_date;
	}

	public void setOperate_date(String operate_date) {
		this.operate_date = operate_date;
	}

	public BankRefVO getPk_bank() {
		return pk_bank;
	}

	public void setPk_bank(BankRefVO pk_bank) {
		this.pk_bank = pk_bank;
	}

	public String getOther_account_bank() {
		return other_account_bank;
	}

	public void setOther_account_bank(String other_account_bank) {
		this.other_account_bank = other_account_bank;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBranch_bank_name() {
		return branch_bank_name;
	}

	public void setBranch_bank_name(String branch_bank_name) {
		this.branch_bank_name = branch_bank_name;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getAccount_code() {
		return account_code;
	}

	public void setAccount_code(String account_code) {
		this.account_code = account_code;
	}

	public Set<Draw_bVO> getDraw_bset() {
		return draw_bset;
	}

	public void setDraw_bset(Set<Draw_bVO> draw_bset) {
		this.draw_bset = draw_bset;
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
