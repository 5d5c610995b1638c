/*
 * Holds one special contribution record as private fields with plain getters and setters. It
 * extends AbstractValueObject and declares no child sets or getChildren, unlike the draw heads.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 特殊缴费 (eprk_pay_special). */
public class Pay_specialVO extends AbstractValueObject {

	/**
	 * Primary key; getPKFieldName returns this field's name as a literal, so the two must stay
	 * spelled alike.
	 */
	private String pk_pay_special;

	/** 信息采集包. */
	private Info_manageVO pk_info_manage;

	private OrgRefVO pk_org;

	private PersonRefVO pk_person;

	/**
	 * Single account reference; unlike the payment-rule row, there is no joined list of accounts
	 * here.
	 */
	private AccounttypeRefVO pk_accounttype;

	/** 缴费类型 (Contrtype_status.PAYSPECIAL). */
	private Short contr_type;

	/**
	 * The three amounts are independent BigDecimal fields; this class computes none of them from
	 * the others and checks no sign or scale.
	 */
	private BigDecimal cash;

	private BigDecimal cash_before;

	private BigDecimal cash_tax;

	private String memo;

	/**
	 * Status codes as nullable Shorts; null and zero are distinct.
	 */
	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_pay_special";
	}

	public String getPk_pay_special() {
		return pk_pay_special;
	}

	public void setPk_pay_special(String pk_pay_special) {
		this.pk_pay_special = pk_pay_special;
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

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public Short getContr_type() {
		return contr_type;
	}

	public void setContr_type(Short contr_type) {
		this.contr_type = contr_type;
	}

	/**
	 * Returns the stored BigDecimal; because BigDecimal is immutable, callers cannot change the
	 * amount through it.
	 */
	public BigDecimal getCash() {
		return cash;
	}

	public void setCash(BigDecimal cash) {
		this.cash = cash;
	}

	public BigDecimal getCash_before() {
		return cash_before;
	}

	public void setCash_before(BigDecimal cash_before) {
		this.cash_before = cash_before;
	}

	public BigDecimal getCash_tax() {
		return cash_tax;
	}

	public void setCash_tax(BigDecimal cash_tax) {
		this.cash_tax = cash_tax;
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
}
