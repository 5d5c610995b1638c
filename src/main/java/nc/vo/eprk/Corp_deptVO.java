/*
 * Holds one department row, with a code, a name and an org reference, keyed by pk_corp_dept; its
 * accessors pass values through unchanged.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

/** 企业部门 (eprk_corp_dept). */
public class Corp_deptVO extends AbstractValueObject {

	private String pk_corp_dept;

	/**
	 * dept_code and dept_name are plain Strings; no uniqueness or format is checked here.
	 */
	private String dept_code;

	private String dept_name;

	private OrgRefVO pk_org;

	/**
	 * The literal must match the key field's name and must be changed along with it.
	 */
	public String getPKFieldName() {
		return "pk_corp_dept";
	}

	public String getPk_corp_dept() {
		return pk_corp_dept;
	}

	public void setPk_corp_dept(String pk_corp_dept) {
		this.pk_corp_dept = pk_corp_dept;
	}

	public String getDept_code() {
		return dept_code;
	}

	public void setDept_code(String dept_code) {
		this.dept_code = dept_code;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}
}
