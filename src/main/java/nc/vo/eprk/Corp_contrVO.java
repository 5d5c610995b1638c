/*
 * Holds one contribution row for a company account, tied to a collection task, an org, an account
 * type and a company, with the amount and bill and data status codes. Each accessor passes its
 * value through unchanged.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.CorporationRefVO;

/** 公共账户缴费 (eprk_corp_contr). */
public class Corp_contrVO extends AbstractValueObject {

	private String pk_corp_contr;

	/** 采集任务 (the collection task the row belongs to). */
	private Info_manageVO pk_info_manage;

	/**
	 * pk_org and pk_accounttype are reference objects, not key strings.
	 */
	private OrgRefVO pk_org;

	private AccounttypeRefVO pk_accounttype;

	/** 单位; the form shows pk_corporation.account_corp_no. */
	private CorporationRefVO pk_corporation;

	/** 缴费金额(元). */
	private BigDecimal corp_contr;

	/**
	 * billstatus and datastatus are Short codes that may be null; their values are not defined
	 * here.
	 */
	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_corp_contr";
	}

	public String getPk_corp_contr() {
		return pk_corp_contr;
	}

	public void setPk_corp_contr(String pk_corp_contr) {
		this.pk_corp_contr = pk_corp_contr;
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

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public CorporationRefVO getPk_corporation() {
		return pk_corporation;
	}

	public void setPk_corporation(CorporationRefVO pk_corporation) {
		this.pk_corporation = pk_corporation;
	}

	/**
	 * Returns the stored BigDecimal as it is; no scale is fixed, so 100 and 100.00 both come back
	 * as they were set.
	 */
	public BigDecimal getCorp_contr() {
		return corp_contr;
	}

	public void setCorp_contr(BigDecimal corp_contr) {
		this.corp_contr = corp_contr;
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
