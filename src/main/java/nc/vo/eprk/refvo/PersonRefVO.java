/*
 * Reference row for a person. It holds a plan code, the identity number and its type, the
 * organisation as an OrgRefVO plus its name and a separate corporation key, an account status,
 * three dates as Strings, and gender and two statuses as Short codes. Besides the typed getters
 * and setters, get and set reach any property by name through ValueObjectUtil, so code holding
 * only a property name can read and write the fields.
 */
package nc.vo.eprk.refvo;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.ValueObjectUtil;

/** 人员参照 (eprk_person). */
public class PersonRefVO extends AbstractRefDataVO {

	private String plan_code;

	private String identity_no;

	private Identity_typeRefVO pk_identity_type;

	private OrgRefVO pk_org;

	/** 机构名称 (取自 sm_org) */
	private String org_name;

	private String pk_corporation;

	private String account_status;

	/**
	 * Dates are plain Strings here; this class neither checks nor parses their format.
	 */
	private String birthday;

	private String employed_date;

	private String effect_date;

	/**
	 * Gender and the two statuses are boxed Shorts, so each may be null and should be compared
	 * with equals rather than ==.
	 */
	private Short gender;

	private Short contr_status;

	private Short person_status;

	/**
	 * Leaves every field of this class null until it is set.
	 */
	public PersonRefVO() {
	}

	/**
	 * Builds a row that knows only its key, e.g. new PersonRefVO("P1") passes "P1" to the
	 * inherited setPk and leaves getGender() null.
	 */
	public PersonRefVO(String pk) {
		setPk(pk);
	}

	public String getPlan_code() {
		return plan_code;
	}

	public void setPlan_code(String plan_code) {
		this.plan_code = plan_code;
	}

	public String getIdentity_no() {
		return identity_no;
	}

	public void setIdentity_no(String identity_no) {
		this.identity_no = identity_no;
	}

	public Identity_typeRefVO getPk_identity_type() {
		return pk_identity_type;
	}

	public void setPk_identity_type(Identity_typeRefVO pk_identity_type) {
		this.pk_identity_type = pk_identity_type;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getPk_corporation() {
		return pk_corporation;
	}

	public void setPk_corporation(String pk_corporation) {
		this.pk_corporation = pk_corporation;
	}

	public String getAccount_status() {
		return account_status;
	}

	public void setAccount_status(String account_status) {
		this.account_status = account_status;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmployed_date() {
		return employed_date;
	}

	public void setEmployed_date(String employed_date) {
		this.employed_date = employed_date;
	}

	public String getEffect_date() {
		return effect_date;
	}

	public void setEffect_date(String effect_date) {
		this.effect_date = effect_date;
	}

	public Short getGender() {
		return gender;
	}

	public void setGender(Short gender) {
		this.gender = gender;
	}

	public Short getContr_status() {
		return contr_status;
	}

	public void setContr_status(Short contr_status) {
		this.contr_status = contr_status;
	}

	public Short getPerson_status() {
		return person_status;
	}

	public void setPerson_status(Short person_status) {
		this.person_status = person_status;
	}

	/** The value of a property by name, e.g. get("person_status"). */
	public Object get(String property) {
		// Name-based counterpart of the typed getters; the name uses the underscored field
		// spelling, as in the example above.
		return ValueObjectUtil.getProperty(this, property);
	}

	/**
	 * Writes by name through ValueObjectUtil.setProperty; this method itself does no conversion or
	 * check on the value.
	 */
	public void set(String property, Object value) {
		ValueObjectUtil.setProperty(this, property, value);
	}
}
