/*
 * Value object for one row of eprk_assets, holding a person's amount for one account type. The
 * person is held as a full PersonVO. The account type is an AccounttypeRefVO and the amount is a
 * BigDecimal.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;

/** 人员缴费账户 (eprk_assets). */
public class AssetsVO extends AbstractValueObject {

	/**
	 * Primary key string; must match getPKFieldName.
	 */
	private String pk_assets;

	/** 人员 (the head row). */
	private PersonVO pk_person;

	/**
	 * Account type whose amount sum holds for this person.
	 */
	private AccounttypeRefVO pk_accounttype;

	/**
	 * BigDecimal, so amounts keep exact decimal scale; use compareTo rather than equals when
	 * scales may differ.
	 */
	private BigDecimal sum;

	public String getPKFieldName() {
		return "pk_assets";
	}

	public String getPk_assets() {
		return pk_assets;
	}

	public void setPk_assets(String pk_assets) {
		this.pk_assets = pk_assets;
	}

	public PersonVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonVO pk_person) {
		this.pk_person = pk_person;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public BigDecimal getSum() {
		return sum;
	}

	public void setSum(BigDecimal sum) {
		this.sum = sum;
	}
}
