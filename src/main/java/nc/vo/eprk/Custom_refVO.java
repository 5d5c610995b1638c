/*
 * Head row of a custom reference: a code, a name, an org, three column labels for its lines, and
 * the set of Custom_refdataVO lines. It extends ParentValueObject and hands that set out through
 * getChildren, so code working on the parent type can reach the lines. Each line in turn holds
 * this head object in its own pk_custom_ref. Getters and setters pass references through as given.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

/** 自定义参照 (eprk_custom_ref). */
public class Custom_refVO extends ParentValueObject {

	private String pk_custom_ref;

	private String ref_code;

	private String ref_name;

	private String pk_org;

	/** Header of the lines' code column. */
	private String code_label;

	private String name_label;

	private String memo_label;

	/**
	 * The field holds the caller's set itself, not a copy. Adding to the set returned by the
	 * getter changes this object's lines, and getChildren sees the change.
	 */
	private Set<Custom_refdataVO> custom_refdataset;

	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_custom_ref";
	}

	/**
	 * Builds a new one-element array on each call, holding the current set. If the set was never
	 * assigned, the single element is null; the array is not empty. The raw Set type drops the
	 * element type.
	 */
	public Set[] getChildren() {
		return new Set[] { custom_refdataset };
	}

	public String getPk_custom_ref() {
		return pk_custom_ref;
	}

	public void setPk_custom_ref(String pk_custom_ref) {
		this.pk_custom_ref = pk_custom_ref;
	}

	public String getRef_code() {
		return ref_code;
	}

	public void setRef_code(String ref_code) {
		this.ref_code = ref_code;
	}

	public String getRef_name() {
		return ref_name;
	}

	public void setRef_name(String ref_name) {
		this.ref_name = ref_name;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getCode_label() {
		return code_label;
	}

	public void setCode_label(String code_label) {
		this.code_label = code_label;
	}

	public String getName_label() {
		return name_label;
	}

	public void setName_label(String name_label) {
		this.name_label = name_label;
	}

	public String getMemo_label() {
		return memo_label;
	}

	public void setMemo_label(String memo_label) {
		this.memo_label = memo_label;
	}

	public Set<Custom_refdataVO> getCustom_refdataset() {
		return custom_refdataset;
	}

	public void setCustom_refdataset(Set<Custom_refdataVO> custom_refdataset) {
		this.custom_refdataset = custom_refdataset;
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
