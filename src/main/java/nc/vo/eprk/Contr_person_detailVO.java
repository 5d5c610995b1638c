/*
 * Holds one person's line under a calculation head: person, account type, amount and tax amount,
 * with a back reference to the head object itself.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 缴费计算人员明细 (eprk_contr_person_detail). */
public class Contr_person_detailVO extends AbstractValueObject {

	private String pk_contr_person_detail;

	/** 缴费计算 (the head row). */
	private Contr_detailVO pk_contr_detail;

	private PersonRefVO pk_person;

	private AccounttypeRefVO pk_accounttype;

	/**
	 * The amount is stored as given; cash_tax is a separate field and is not computed from it
	 * here.
	 */
	private BigDecimal cash;

	/** 税金额 (个人缴费明细 shows and sums it) */
	private BigDecimal cash_tax;

	/**
	 * The literal must match the key field's name and must be changed along with it.
	 */
	public String getPKFieldName() {
		return "pk_contr_person_detail";
	}

	public String getPk_contr_person_detail() {
		return pk_contr_person_detail;
	}

	public void setPk_contr_person_detail(String pk_contr_person_detail) {
		this.pk_contr_person_detail = pk_contr_person_detail;
	}

	/**
	 * Returns the head object itself; the head's contr_person_detailset holds this row, so the two
	 * objects refer to each other.
	 */
	public Contr_detailVO getPk_contr_detail() {
		return pk_contr_detail;
	}

	public void setPk_contr_detail(Contr_detailVO pk_contr_detail) {
		this.pk_contr_detail = pk_contr_detail;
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

	public BigDecimal getCash() {
		return cash;
	}

	public void setCash(BigDecimal cash) {
		this.cash = cash;
	}

	public BigDecimal getCash_tax() {
		return cash_tax;
	}

	public void setCash_tax(BigDecimal cash_tax) {
		this.cash_tax = cash_tax;
	}
}
