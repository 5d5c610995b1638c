/*
 * Holds one balance row behind plain getters and setters. The row names the person and account
 * type it belongs to as reference objects, and holds an amount and the date of that amount.
 * getPKFieldName gives pk_person_balance as the key field name, and nothing here validates or
 * copies values.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 个人余额 (eprk_person_balance). */
public class Person_balanceVO extends AbstractValueObject {

	private String pk_person_balance;

	private OrgRefVO pk_org;

	private PersonRefVO pk_person;

	private AccounttypeRefVO pk_accounttype;

	/**
	 * Exact decimal amount, null until set. Nothing here checks its sign or scale.
	 */
	private BigDecimal balance;

	/**
	 * Date as an unparsed String, in whatever format callers store.
	 */
	private String balance_date;

	/**
	 * Returns the key field's name, not its value.
	 */
	public String getPKFieldName() {
		return "pk_person_balance";
	}

	public String getPk_person_balance() {
		return pk_person_balance;
	}

	public void setPk_person_balance(String pk_person_balance) {
		this.pk_person_balance = pk_person_balance;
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

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public String getBalance_date() {
		return balance_date;
	}

	public void setBalance_date(String balance_date) {
		this.balance_date = balance_date;
	}
}
