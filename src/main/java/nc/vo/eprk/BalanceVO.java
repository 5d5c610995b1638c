/*
 * Value object for one row of eprk_balance. It holds an organisation's balance for one account
 * type on one date. The date is stored as a string and the amount as a BigDecimal.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;

/** 对账余额 (eprk_balance). */
public class BalanceVO extends AbstractValueObject {

	private String pk_balance;

	/**
	 * Organisation and account type are ref VOs; with balance_date they describe which balance
	 * this row is.
	 */
	private OrgRefVO pk_org;

	private AccounttypeRefVO pk_accounttype;

	/**
	 * Stored as a String, so date order depends on its text form.
	 */
	private String balance_date;

	/**
	 * BigDecimal keeps exact scale; compare with compareTo when scales may differ.
	 */
	private BigDecimal balance;

	public String getPKFieldName() {
		return "pk_balance";
	}

	public String getPk_balance() {
		return pk_balance;
	}

	public void setPk_balance(String pk_balance) {
		this.pk_balance = pk_balance;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public String getBalance_date() {
		return balance_date;
	}

	public void setBalance_date(String balance_date) {
		this.balance_date = balance_date;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
}
