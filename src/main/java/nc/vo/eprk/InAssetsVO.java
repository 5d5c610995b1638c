/*
 * Holds one asset line of a transferred-in person: the head row, an account type and an amount.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;

/** 转入人员资产 (eprk_inassets). */
public class InAssetsVO extends AbstractValueObject {

	private String pk_inassets;

	/** 转入人员 (the head row). */
	private Person_inVO pk_person_in;

	private AccounttypeRefVO pk_accounttype;

	/** 转入资产. */
	private BigDecimal sum;

	public String getPKFieldName() {
		return "pk_inassets";
	}

	public String getPk_inassets() {
		return pk_inassets;
	}

	public void setPk_inassets(String pk_inassets) {
		this.pk_inassets = pk_inassets;
	}

	/**
	 * The head is held as the Person_inVO object, not as a key string.
	 */
	public Person_inVO getPk_person_in() {
		return pk_person_in;
	}

	public void setPk_person_in(Person_inVO pk_person_in) {
		this.pk_person_in = pk_person_in;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	/**
	 * The amount is a BigDecimal, so it stays exact; compare amounts with compareTo, because
	 * equals also compares scale and treats 1.0 and 1.00 as unequal.
	 */
	public BigDecimal getSum() {
		return sum;
	}

	public void setSum(BigDecimal sum) {
		this.sum = sum;
	}
}
