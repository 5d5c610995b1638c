/*
 * Carries one beneficiary row of a benefit draw bill, linked to a BasePayVO head through
 * pk_dead_draw, the same field name the death draw rows use. Its fields and key name are the same
 * as in the other beneficiary row classes. Each accessor reads or writes one private field with no
 * conversion.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 待遇领取受益人 (eprk_beneficiary_info). */
public class Beneficiary_payVO extends AbstractValueObject {

	private String pk_beneficiary_info;

	/** 领取单据 (the head row). */
	private BasePayVO pk_dead_draw;

	private String beneficiary_name;

	/**
	 * Boxed Short; unboxing a null value to short throws NullPointerException.
	 */
	private Short beneficiary_gender;

	private Integer beneficiary_order;

	/**
	 * Exact decimal share. Because equals treats 1.0 and 1.00 as different, compare values with
	 * compareTo.
	 */
	private BigDecimal beneficiary_percent;

	private Identity_typeRefVO pk_identity_type;

	/**
	 * Identity number as text, read together with pk_identity_type; it is not validated against
	 * that type here.
	 */
	private String identity_no;

	/**
	 * Stored as text; no date parsing or format check happens here.
	 */
	private String birthday;

	private String relation;

	/**
	 * Bank reference. The other_account_bank field and the province, city and branch fields below
	 * are set independently of it.
	 */
	private BankRefVO pk_bank;

	private String other_account_bank;

	private String province;

	private String city;

	private String branch_bank_name;

	private String account_name;

	/**
	 * Free text; no length or digit check is made here.
	 */
	private String account_code;

	/**
	 * Returns the literal key name shared with the other beneficiary row classes.
	 */
	public String getPKFieldName() {
		return "pk_beneficiary_info";
	}

	public String getPk_beneficiary_info() {
		return pk_beneficiary_info;
	}

	public void setPk_beneficiary_info(String pk_beneficiary_info) {
		this.pk_beneficiary_info = pk_beneficiary_info;
	}

	public BasePayVO getPk_dead_draw() {
		return pk_dead_draw;
	}

	/**
	 * Sets only this row's link; the BasePayVO is not modified.
	 */
	public void setPk_dead_draw(BasePayVO pk_dead_draw) {
		this.pk_dead_draw = pk_dead_draw;
	}

	public String getBeneficiary_name() {
		return beneficiary_name;
	}

	public void setBeneficiary_name(String beneficiary_name) {
		this.beneficiary_name = beneficiary_name;
	}

	public Short getBeneficiary_gender() {
		return beneficiary_gender;
	}

	public void setBeneficiary_gender(Short beneficiary_gender) {
		this.beneficiary_gender = beneficiary_gender;
	}

	public Integer getBeneficiary_order() {
		return beneficiary_order;
	}

	public void setBeneficiary_order(Integer beneficiary_order) {
		this.beneficiary_order = beneficiary_order;
	}

	public BigDecimal getBeneficiary_percent() {
		return beneficiary_percent;
	}

	public void setBeneficiary_percent(BigDecimal beneficiary_percent) {
		this.beneficiary_percent = beneficiary_percent;
	}

	public Identity_typeRefVO getPk_identity_type() {
		return pk_identity_type;
	}

	public void setPk_identity_type(Identity_typeRefVO pk_identity_type) {
		this.pk_identity_type = pk_identity_type;
	}

	public String getIdentity_no() {
		return identity_no;
	}

	public void setIdentity_no(String identity_no) {
		this.identity_no = identity_no;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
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
}
