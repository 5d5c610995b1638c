/*
 * Value object for one row of eprk_accounttype. An account type carries a code, name and memo,
 * belongs to a plan and an organisation held as ref VOs, and has several coded attributes. Those
 * attributes are account type, equity subject, vest type and the two statuses. Other VOs point
 * back to it through AccounttypeRefVO.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PlanRefVO;

/** 账户类型 (eprk_accounttype). */
public class AccounttypeVO extends AbstractValueObject {

	/**
	 * Primary key string; getPKFieldName returns this field's name, so the two must stay in step.
	 */
	private String pk_accounttype;

	private String code;

	private String name;

	private String memo;

	/**
	 * Plan and organisation are ref VOs, not pk strings, so reading a key means going through the
	 * referenced object.
	 */
	private PlanRefVO pk_plan;

	private OrgRefVO pk_org;

	/**
	 * Coded as a Short, as are equity_subject and vest_type.
	 */
	private Short account_type;

	private Short equity_subject;

	/**
	 * Stored as a String, unlike the other coded fields here, so comparisons against it are
	 * textual.
	 */
	private String tax_type;

	private Short vest_type;

	/** holds AffirmStatus. */
	private Short billstatus;

	/**
	 * Coded as a Short, like billstatus.
	 */
	private Short datastatus;

	/**
	 * Must match the field pk_accounttype.
	 */
	public String getPKFieldName() {
		return "pk_accounttype";
	}

	public String getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(String pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public PlanRefVO getPk_plan() {
		return pk_plan;
	}

	public void setPk_plan(PlanRefVO pk_plan) {
		this.pk_plan = pk_plan;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public Short getAccount_type() {
		return account_type;
	}

	public void setAccount_type(Short account_type) {
		this.account_type = account_type;
	}

	public Short getEquity_subject() {
		return equity_subject;
	}

	public void setEquity_subject(Short equity_subject) {
		this.equity_subject = equity_subject;
	}

	public String getTax_type() {
		return tax_type;
	}

	public void setTax_type(String tax_type) {
		this.tax_type = tax_type;
	}

	public Short getVest_type() {
		return vest_type;
	}

	public void setVest_type(Short vest_type) {
		this.vest_type = vest_type;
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
