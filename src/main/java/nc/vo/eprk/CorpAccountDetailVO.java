/*
 * Holds one account detail row for an org and account type: trade date, amount and memo. Each
 * accessor passes its value through unchanged, and getPKFieldName names the key field.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;

/** 单位账户明细 (eprk_corpaccountdetail). */
public class CorpAccountDetailVO extends AbstractValueObject {

	private String pk_corpaccountdetail;

	private OrgRefVO pk_org;

	private AccounttypeRefVO pk_accounttype;

	/**
	 * A String with no date parsing here, so any ordering on it follows text order.
	 */
	private String trade_date;

	/**
	 * BigDecimal with no sign or scale rule here; a negative value is stored as given.
	 */
	private BigDecimal cash;

	private String memo;

	/**
	 * The literal must match the key field's name and must be changed along with it.
	 */
	public String getPKFieldName() {
		return "pk_corpaccountdetail";
	}

	public String getPk_corpaccountdetail() {
		return pk_corpaccountdetail;
	}

	public void setPk_corpaccountdetail(String pk_corpaccountdetail) {
		this.pk_corpaccountdetail = pk_corpaccountdetail;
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

	public String getTrade_date() {
		return trade_date;
	}

	public void setTrade_date(String trade_date) {
		this.trade_date = trade_date;
	}

	public BigDecimal getCash() {
		return cash;
	}

	public void setCash(BigDecimal cash) {
		this.cash = cash;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
