/*
 * Holds one industry entry: key, code, name, a parent reference and two status codes.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.IndustryRefVO;

/** 行业 (eprk_industry): a tree through pk_super. */
public class IndustryVO extends AbstractValueObject {

	private String pk_industry;

	private String code;

	private String name;

	/**
	 * The parent is held as an IndustryRefVO, not an IndustryVO, so each step up the tree passes
	 * through that reference type; like every field here, it may be null.
	 */
	private IndustryRefVO pk_super;

	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_industry";
	}

	public String getPk_industry() {
		return pk_industry;
	}

	public void setPk_industry(String pk_industry) {
		this.pk_industry = pk_industry;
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

	public IndustryRefVO getPk_super() {
		return pk_super;
	}

	public void setPk_super(IndustryRefVO pk_super) {
		this.pk_super = pk_super;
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
