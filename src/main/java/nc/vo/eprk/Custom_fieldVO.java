/*
 * Holds one custom field definition: its business type, the slot column it fills, its display name
 * and code, its type, size limits, an optional custom reference, its order, its status and whether
 * it shows in queries. The business type and the custom reference are ref objects, while the org
 * is a bare key string. Each getter and setter stores or returns the reference unchanged, and
 * getPKFieldName names pk_custom_field as the key.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.Custom_refRefVO;

/** 自定义字段 (eprk_custom_field). */
public class Custom_fieldVO extends AbstractValueObject {

	private String pk_custom_field;

	private String pk_org;

	/**
	 * A BusinesstypeRefVO rather than a key string, so callers read the business type through that
	 * object, unlike pk_org beside it.
	 */
	private BusinesstypeRefVO pk_businesstype;

	/** The slot column it fills, e.g. PK_DEFINE1. */
	private String field_name;

	private String custom_name;

	private String custom_code;

	/** Field_type. */
	private Short field_type;

	/**
	 * maxlength and maxdigit are boxed Integer, so a limit that was never set reads null, not 0,
	 * and unboxing it would throw.
	 */
	private Integer maxlength;

	private Integer maxdigit;

	/** REF fields only. */
	private Custom_refRefVO pk_custom_ref;

	/**
	 * Boxed Integer, null until set. Nothing in this class sorts by it.
	 */
	private Integer field_order;

	/** Field_status. */
	private Short field_status;

	/**
	 * A boxed Boolean with three states: true, false and null. A test such as if
	 * (getIs_show_in_query()) throws on null because of unboxing.
	 */
	private Boolean is_show_in_query;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Returns pk_custom_field, which must match the key field's name exactly.
	 */
	public String getPKFieldName() {
		return "pk_custom_field";
	}

	public String getPk_custom_field() {
		return pk_custom_field;
	}

	public void setPk_custom_field(String pk_custom_field) {
		this.pk_custom_field = pk_custom_field;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public BusinesstypeRefVO getPk_businesstype() {
		return pk_businesstype;
	}

	public void setPk_businesstype(BusinesstypeRefVO pk_businesstype) {
		this.pk_businesstype = pk_businesstype;
	}

	public String getField_name() {
		return field_name;
	}

	public void setField_name(String field_name) {
		this.field_name = field_name;
	}

	public String getCustom_name() {
		return custom_name;
	}

	public void setCustom_name(String custom_name) {
		this.custom_name = custom_name;
	}

	public String getCustom_code() {
		return custom_code;
	}

	public void setCustom_code(String custom_code) {
		this.custom_code = custom_code;
	}

	public Short getField_type() {
		return field_type;
	}

	public void setField_type(Short field_type) {
		this.field_type = field_type;
	}

	public Integer getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(Integer maxlength) {
		this.maxlength = maxlength;
	}

	public Integer getMaxdigit() {
		return maxdigit;
	}

	public void setMaxdigit(Integer maxdigit) {
		this.maxdigit = maxdigit;
	}

	public Custom_refRefVO getPk_custom_ref() {
		return pk_custom_ref;
	}

	public void setPk_custom_ref(Custom_refRefVO pk_custom_ref) {
		this.pk_custom_ref = pk_custom_ref;
	}

	public Integer getField_order() {
		return field_order;
	}

	public void setField_order(Integer field_order) {
		this.field_order = field_order;
	}

	public Short getField_status() {
		return field_status;
	}

	public void setField_status(Short field_status) {
		this.field_status = field_status;
	}

	public Boolean getIs_show_in_query() {
		return is_show_in_query;
	}

	public void setIs_show_in_query(Boolean is_show_in_query) {
		this.is_show_in_query = is_show_in_query;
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
