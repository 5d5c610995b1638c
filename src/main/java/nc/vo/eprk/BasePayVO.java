/*
 * Head object for one draw row (eprk_draw). It carries the person, organisation, draw type, dead
 * date, vest mode and bank account details, plus three child sets: belong proportions,
 * beneficiaries and pay applications. getChildren returns those sets in a fixed order.
 * getPk_base_pay exposes the same key under a second name. BasePayEditVO copies its bank fields
 * and names a draw by its pk_draw.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 待遇领取: a draw row (eprk_draw). */
public class BasePayVO extends ParentValueObject {

	/**
	 * Primary key string, also returned by getPk_base_pay; no separate field exists for that name.
	 */
	private String pk_draw;

	/**
	 * Full Info_manageVO, not a ref VO.
	 */
	private Info_manageVO pk_info_manage;

	private OrgRefVO pk_org;

	private PersonRefVO pk_person;

	/**
	 * Draw type and dead date are Strings; vest_mode below is a Short code.
	 */
	private String draw_type;

	private String dead_date;

	private Short vest_mode;

	/**
	 * Bank reference followed by free-text bank fields; other_account_bank sits beside pk_bank, so
	 * either may carry the bank.
	 */
	private BankRefVO pk_bank;

	private String other_account_bank;

	private String province;

	private String city;

	private String branch_bank_name;

	private String account_name;

	private String account_code;

	/**
	 * Status codes as Short.
	 */
	private Short billstatus;

	private Short datastatus;

	private Set<Belong_proportionVO> belong_proportion;

	private Set<Beneficiary_payVO> beneficiary_infoset;

	private Set<PayApplyVO> pay_apply;

	/**
	 * Must match the field pk_draw.
	 */
	public String getPKFieldName() {
		return "pk_draw";
	}

	/**
	 * Fixed order: belong proportions at 0, beneficiaries at 1, pay applications at 2; entries are
	 * null while unset.
	 */
	public Set[] getChildren() {
		return new Set[] { belong_proportion, beneficiary_infoset, pay_apply };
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

	public String getDead_date() {
		return dead_date;
	}

	public void setDead_date(String dead_date) {
		this.dead_date = dead_date;
	}

	public Short getVest_mode() {
		return vest_mode;
	}

	public void setVest_mode(Short vest_mode) {
		this.vest_mode = vest_mode;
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

	/**
	 * Raw Set, so element types go unchecked; put only Belong_proportionVO objects in it.
	 */
	public void setBelong_proportion(Set belong_proportion) {
		this.belong_proportion = belong_proportion;
	}

	public Set<Beneficiary_payVO> getBeneficiary_infoset() {
		return beneficiary_infoset;
	}

	/**
	 * Raw Set; elements must be Beneficiary_payVO.
	 */
	public void setBeneficiary_infoset(Set beneficiary_infoset) {
		this.beneficiary_infoset = beneficiary_infoset;
	}

	public Set<PayApplyVO> getPay_apply() {
		return pay_apply;
	}

	/**
	 * Raw Set; elements must be PayApplyVO.
	 */
	public void setPay_apply(Set pay_apply) {
		this.pay_apply = pay_apply;
	}

	/** The draw's pk under the name BasePayUI reads. */
	public String getPk_base_pay() {
		// There is no matching setter, so assigning the key always goes through setPk_draw.
		return pk_draw;
	}
}
