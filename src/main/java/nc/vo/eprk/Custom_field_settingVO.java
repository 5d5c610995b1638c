/*
 * Links an org and a business type to a chosen custom field, and keeps a copy of that field's slot
 * name and a status. Each member is a plain getter and setter over a private field. The org,
 * business type and field are ref objects, but the copied field_name is a separate string. Because
 * the two are set independently, field_name can drift from the chosen field if only one of them is
 * updated.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.CustomFieldRefVO;

/** 自定义字段设置 (eprk_custom_field_setting). */
public class Custom_field_settingVO extends AbstractValueObject {

	private String pk_custom_field_setting;

	/**
	 * Unlike several other value objects here, the org is held as an OrgRefVO, not a key string.
	 */
	private OrgRefVO pk_org;

	private BusinesstypeRefVO pk_businesstype;

	private CustomFieldRefVO pk_custom_field;

	/** Copied from the chosen custom field. */
	private String field_name;

	/** Field_status. */
	private Short field_status;

	/**
	 * Returns pk_custom_field_setting, which must equal the key field's name.
	 */
	public String getPKFieldName() {
		return "pk_custom_field_setting";
	}

	public String getPk_custom_field_setting() {
		return pk_custom_field_setting;
	}

	public void setPk_custom_field_setting(String pk_custom_field_setting) {
		this.pk_custom_field_setting = pk_custom_field_setting;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public BusinesstypeRefVO getPk_businesstype() {
		return pk_businesstype;
	}

	public void setPk_businesstype(BusinesstypeRefVO pk_businesstype) {
		this.pk_businesstype = pk_businesstype;
	}

	public CustomFieldRefVO getPk_custom_field() {
		return pk_custom_field;
	}

	public void setPk_custom_field(CustomFieldRefVO pk_custom_field) {
		this.pk_custom_field = pk_custom_field;
	}

	public String getField_name() {
		return field_name;
	}

	public void setField_name(String field_name) {
		this.field_name = field_name;
	}

	public Short getField_status() {
		return field_status;
	}

	public void setField_status(Short field_status) {
		this.field_status = field_status;
	}
}
