/*
 * Holds one identity-document type: code, name, a fixed-length flag, three length values, an
 * owning organisation and two status codes. The fields are set and read as stored, and nothing
 * here checks the lengths against the flag.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 证件类型 (eprk_identity_type); pk_org null: shared by every group. */
public class Identity_typeVO extends AbstractValueObject {

	private String pk_identity_type;

	private String identity_code;

	private String identity_name;

	/**
	 * Boxed Boolean, so it has a third state, null, besides true and false; unboxing a null value
	 * in an if throws NullPointerException.
	 */
	private Boolean if_fixedlength;

	/**
	 * The three lengths are separate Integer fields, and each may be null; a caller that reads
	 * them as int must check for null first.
	 */
	private Integer identity_length1;

	private Integer identity_length2;

	private Integer identity_length3;

	/**
	 * A plain String key; since a null here marks a type shared by every group, a lookup filtering
	 * on pk_org must also accept null rows to find shared types.
	 */
	private String pk_org;

	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_identity_type";
	}

	public String getPk_identity_type() {
		return pk_identity_type;
	}

	public void setPk_identity_type(String pk_identity_type) {
		this.pk_identity_type = pk_identity_type;
	}

	public String getIdentity_code() {
		return identity_code;
	}

	public void setIdentity_code(String identity_code) {
		this.identity_code = identity_code;
	}

	public String getIdentity_name() {
		return identity_name;
	}

	public void setIdentity_name(String identity_name) {
		this.identity_name = identity_name;
	}

	public Boolean getIf_fixedlength() {
		return if_fixedlength;
	}

	public void setIf_fixedlength(Boolean if_fixedlength) {
		this.if_fixedlength = if_fixedlength;
	}

	public Integer getIdentity_length1() {
		return identity_length1;
	}

	public void setIdentity_length1(Integer identity_length1) {
		this.identity_length1 = identity_length1;
	}

	public Integer getIdentity_length2() {
		return identity_length2;
	}

	public void setIdentity_length2(Integer identity_length2) {
		this.identity_length2 = identity_length2;
	}

	public Integer getIdentity_length3() {
		return identity_length3;
	}

	public void setIdentity_length3(Integer identity_length3) {
		this.identity_length3 = identity_length3;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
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
