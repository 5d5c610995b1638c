/*
 * Holds one contribution-type row: code, name, org, checker, check date and time, and bill and
 * data status codes. The org and checker references are plain key Strings, not reference objects,
 * and every accessor passes its value through unchanged.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 缴费类型 (eprk_contrtype). */
public class ContrTypeVO extends AbstractValueObject {

	private String pk_contr_type;

	private String code;

	private String name;

	private String pk_org;

	/**
	 * Check date and check time are separate Strings, and no date or time format is checked here.
	 */
	private String check_date;

	private String check_time;

	private String pk_checker;

	/**
	 * billstatus and datastatus are Short codes that may be null; their values are not defined in
	 * this class.
	 */
	private Short billstatus;

	private Short datastatus;

	/**
	 * The literal must match the key field's name and must be changed along with it.
	 */
	public String getPKFieldName() {
		return "pk_contr_type";
	}

	public String getPk_contr_type() {
		return pk_contr_type;
	}

	public void setPk_contr_type(String pk_contr_type) {
		this.pk_contr_type = pk_contr_type;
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

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getCheck_date() {
		return check_date;
	}

	public void setCheck_date(String check_date) {
		this.check_date = check_date;
	}

	public String getCheck_time() {
		return check_time;
	}

	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}

	public String getPk_checker() {
		return pk_checker;
	}

	public void setPk_checker(String pk_checker) {
		this.pk_checker = pk_checker;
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
