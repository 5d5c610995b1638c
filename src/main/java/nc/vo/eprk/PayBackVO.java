/*
 * Represents a draw for the pay-back, maintenance and cashing screens: the information-collection
 * package, organization, person, draw type, death date, draw avenue code, bank reference with a
 * free-text fallback, branch, province, city, account name and number, a back flag code and status
 * codes. getChildren exposes its beneficiary rows, which point back through pk_dead_draw; storing
 * the set here does not fill that link, so the caller sets both sides. The draw key can be read
 * under two names, getPk_draw and getPk_ram_draw, which always return the same value.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 支付回退/维护/兑付 over the draws (eprk_draw: the screens load it by eprk_draw.pk_draw). */
public class PayBackVO extends ParentValueObject {

	private String pk_draw;

	/** 信息采集包. */
	private Info_manageVO pk_info_manage;

	private OrgRefVO pk_org;

	private PersonRefVO pk_person;

	/** 领取类型 (Draw_type code). */
	private String draw_type;

	private String dead_date;

	/** 领取途径 (Draw_avenue). */
	private Short draw_avenue;

	private BankRefVO pk_bank;

	private String other_account_bank;

	private String province;

	private String city;

	private String branch_bank_name;

	private String account_name;

	private String account_code;

	/** 回退标志 (Back_flag code). */
	private String back_flag;

	private Short billstatus;

	private Short datastatus;

	/** 受益人; rows name this draw in pk_dead_draw. */
	private Set<Beneficiary_draw_back_VO> beneficiary_infoset;

	public String getPKFieldName() {
		return "pk_draw";
	}

	/**
	 * Wraps the live beneficiary set in a new one-element array; the entry is null unless a set
	 * has been stored.
	 */
	public Set[] getChildren() {
		return new Set[] { beneficiary_infoset };
	}

	/** The draw's pk under the name the screens read. */
	public String getPk_ram_draw() {
		// Returns the same pk_draw field as getPk_draw; there is no matching setter, so setPk_draw
		// is the one way to change what both return.
		return pk_draw;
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

	/**
	 * The death date is a plain string without format checks.
	 */
	public void setDead_date(String dead_date) {
		this.dead_date = dead_date;
	}

	public Short getDraw_avenue() {
		return draw_avenue;
	}

	public void setDraw_avenue(Short draw_avenue) {
		this.draw_avenue = draw_avenue;
	}

	public BankRefVO getPk_bank() {
		return pk_bank;
	}

	/**
	 * Stores only the bank reference; other_account_bank is separate and is neither cleared nor
	 * filled here when the bank changes.
	 */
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

	public String getBack_flag() {
		return back_flag;
	}

	/**
	 * Stores the back flag code as given; nothing here ties it to billstatus or datastatus.
	 */
	public void setBack_flag(String back_flag) {
		this.back_flag = back_flag;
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

	public Set<Beneficiary_draw_back_VO> getBeneficiary_infoset() {
		return beneficiary_infoset;
	}

	public void setBeneficiary_infoset(Set<Beneficiary_draw_back_VO> beneficiary_infoset) {
		this.beneficiary_infoset = beneficiary_infoset;
	}
}
