/*
 * Value object for one row of eprk_belong_proportion, giving a person's vesting rate for one
 * account type under one business type. The head row is linked only by a pk string in source_bill,
 * not by a typed object. That lets rows of this one class hang under heads of different kinds,
 * such as BasePayVO's belong_proportion set.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 归属比例 (eprk_belong_proportion). */
public class Belong_proportionVO extends AbstractValueObject {

	/**
	 * Primary key string; must match getPKFieldName.
	 */
	private String pk_belong_proportion;

	/** pk of the head row (keep, transfer-out, inner move or draw). */
	private String source_bill;

	/**
	 * Person and account type are ref VOs; with pk_businesstype they say whose rate this is and
	 * for what.
	 */
	private PersonRefVO pk_person;

	private AccounttypeRefVO pk_accounttype;

	/**
	 * Plain pk string, not a ref VO.
	 */
	private String pk_businesstype;

	/**
	 * BigDecimal, so the rate keeps exact scale; the class sets no range on it.
	 */
	private BigDecimal belong_rate;

	/** "1" when a rule gave the rate. */
	private String method;

	public String getPKFieldName() {
		return "pk_belong_proportion";
	}

	public String getPk_belong_proportion() {
		return pk_belong_proportion;
	}

	public void setPk_belong_proportion(String pk_belong_proportion) {
		this.pk_belong_proportion = pk_belong_proportion;
	}

	public String getSource_bill() {
		return source_bill;
	}

	public void setSource_bill(String source_bill) {
		this.source_bill = source_bill;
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

	public String getPk_businesstype() {
		return pk_businesstype;
	}

	public void setPk_businesstype(String pk_businesstype) {
		this.pk_businesstype = pk_businesstype;
	}

	public BigDecimal getBelong_rate() {
		return belong_rate;
	}

	public void setBelong_rate(BigDecimal belong_rate) {
		this.belong_rate = belong_rate;
	}

	/**
	 * Returns the flag as set; only "1" has the meaning given at the field.
	 */
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
}
