/*
 * A business-type record of code, name and organization key, all strings, whose primary key
 * getPKFieldName reports as "pk_tradetype".
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 业务类型 (eprk_tradetype). */
public class TradetypeVO extends AbstractValueObject {

	private String pk_tradetype;

	/**
	 * Code and name are stored unvalidated; empty or null values pass straight through the
	 * setters.
	 */
	private String code;

	private String name;

	private String pk_org;

	public String getPKFieldName() {
		return "pk_tradetype";
	}

	public String getPk_tradetype() {
		return pk_tradetype;
	}

	public void setPk_tradetype(String pk_tradetype) {
		this.pk_tradetype = pk_tradetype;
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
}
