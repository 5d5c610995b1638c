/*
 * Holds one unit record as a plain bean: a string key, the owning org, numbers and name, contact
 * details, a payment account and two status shorts. Each value sits in a private field with a
 * matching getter and setter. getPKFieldName reports which field is the key, so code built on
 * AbstractValueObject can find the id by name. Setters store the given reference with no checks,
 * so a null goes in and comes back out unchanged.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 单位信息 (eprk_corporation). */
public class CorporationVO extends AbstractValueObject {

	/**
	 * The key value. Its field name is the string that getPKFieldName returns.
	 */
	private String pk_corporation;

	private String pk_org;

	private String corp_no;

	private String name;

	/** 账户管理人处的单位编号. */
	private String account_corp_no;

	private String postcode;

	private String mobile;

	private String phone;

	private String email;

	/** 付款账户名称. */
	private String account_name;

	/** 付款账户号. */
	private String account_code;

	/** 付款账户开户行. */
	private String bank_name;

	/**
	 * billstatus and datastatus are boxed Short, so an unset status reads as null, not 0, and
	 * unboxing it would throw.
	 */
	private Short billstatus;

	private Short datastatus;

	/**
	 * Returns the key field's name as a literal that spells pk_corporation exactly. If that field
	 * is renamed, this string must change with it.
	 */
	public String getPKFieldName() {
		return "pk_corporation";
	}

	public String getPk_corporation() {
		return pk_corporation;
	}

	public void setPk_corporation(String pk_corporation) {
		this.pk_corporation = pk_corporation;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getCorp_no() {
		return corp_no;
	}

	public void setCorp_no(String corp_no) {
		this.corp_no = corp_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount_corp_no() {
		return account_corp_no;
	}

	public void setAccount_corp_no(String account_corp_no) {
		this.account_corp_no = account_corp_no;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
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
