/*
 * Head object for a change to payment details (eprk_base_pay_edit). It copies the bank and draw
 * fields of BasePayVO and adds compensation mode, draw mode, draw avenue and a stop flag. It owns
 * three child sets: change records, the pay rules before the change and the pay rules after it.
 * getChildren hands these sets out in a fixed order, so that order and the fields behind it must
 * stay in step. The edited draw is named by a plain pk string, not a BasePayVO object.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 支付信息修改 (eprk_base_pay_edit). */
public class BasePayEditVO extends ParentValueObject {

	/**
	 * Primary key string; must match getPKFieldName.
	 */
	private String pk_base_pay_edit;

	/**
	 * Held as a full Info_manageVO, as in BasePayVO, not as a ref VO.
	 */
	private Info_manageVO pk_info_manage;

	/** the changed draw (eprk_draw). */
	private String pk_draw;

	/**
	 * Organisation and person are ref VOs.
	 */
	private OrgRefVO pk_org;

	private PersonRefVO pk_person;

	private String draw_type;

	private String dead_date;

	/**
	 * Short code; this field and draw_mode, draw_avenue and if_stop have no counterpart in
	 * BasePayVO.
	 */
	private Short compensation_mode;

	/**
	 * Stored as a String while the neighbouring modes are Short codes.
	 */
	private String draw_mode;

	private Short draw_avenue;

	private Short vest_mode;

	private Short if_stop;

	/**
	 * Bank fields from here to account_code mirror those of BasePayVO one for one, so a copy
	 * between the two objects must carry each of them.
	 */
	private BankRefVO pk_bank;

	private String other_account_bank;

	private String province;

	private String city;

	private String branch_bank_name;

	private String account_name;

	private String account_code;

	/**
	 * Status codes as Short, like the other VOs here.
	 */
	private Short billstatus;

	private Short datastatus;

	/** 修改记录. */
	private Set<BasePayEdit_bVO> base_pay_edit_b;

	/** 支付规则 before the change, read from the draw. */
	private Set<PayMonthsDrawModeVO> payMonthsDrawModesetPre;

	/** 支付规则 after the change. */
	private Set<PayMonthsDrawModeVO> payMonthsDrawModeset;

	/**
	 * Must match the field pk_base_pay_edit.
	 */
	public String getPKFieldName() {
		return "pk_base_pay_edit";
	}

	/**
	 * Fixed order: change records at index 0, pre-change pay rules at 1, post-change pay rules at
	 * 2. Entries are null while a set has not been assigned.
	 */
	public Set[] getChildren() {
		return new Set[] { base_pay_edit_b, payMonthsDrawModesetPre, payMonthsDrawModeset };
	}

	public String getPk_base_pay_edit() {
		return pk_base_pay_edit;
	}

	public void setPk_base_pay_edit(String pk_base_pay_edit) {
		this.pk_base_pay_edit = pk_base_pay_edit;
	}

	public Info_manageVO getPk_info_manage() {
		return pk_info_manage;
	}

	public void setPk_info_manage(Info_manageVO pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	public String getPk_draw() {
		return pk_draw;
	}

	public void setPk_draw(String pk_draw) {
		this.pk_draw = pk_draw;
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

	public Short getCompensation_mode() {
		return compensation_mode;
	}

	public void setCompensation_mode(Short compensation_mode) {
		this.compensation_mode = compensation_mode;
	}

	public String getDraw_mode() {
		return draw_mode;
	}

	public void setDraw_mode(String draw_mode) {
		this.draw_mode = draw_mode;
	}

	public Short getDraw_avenue() {
		return draw_avenue;
	}

	public void setDraw_avenue(Short draw_avenue) {
		this.draw_avenue = draw_avenue;
	}

	public Short getVest_mode() {
		return vest_mode;
	}

	public void setVest_mode(Short vest_mode) {
		this.vest_mode = vest_mode;
	}

	public Short getIf_stop() {
		return if_stop;
	}

	public void setIf_stop(Short if_stop) {
		this.if_stop = if_stop;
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

	public Set<BasePayEdit_bVO> getBase_pay_edit_b() {
		return base_pay_edit_b;
	}

	/**
	 * Takes a raw Set, so element types are not checked at compile time; callers must put only
	 * BasePayEdit_bVO objects in it.
	 */
	public void setBase_pay_edit_b(Set base_pay_edit_b) {
		this.base_pay_edit_b = base_pay_edit_b;
	}

	public Set<PayMonthsDrawModeVO> getPayMonthsDrawModesetPre() {
		return payMonthsDrawModesetPre;
	}

	/**
	 * Raw Set as well; elements must be PayMonthsDrawModeVO to match the getter's type.
	 */
	public void setPayMonthsDrawModesetPre(Set payMonthsDrawModesetPre) {
		this.payMonthsDrawModesetPre = payMonthsDrawModesetPre;
	}

	public Set<PayMonthsDrawModeVO> getPayMonthsDrawModeset() {
		return payMonthsDrawModeset;
	}

	/**
	 * Raw Set; elements must be PayMonthsDrawModeVO.
	 */
	public void setPayMonthsDrawModeset(Set payMonthsDrawModeset) {
		this.payMonthsDrawModeset = payMonthsDrawModeset;
	}
}
