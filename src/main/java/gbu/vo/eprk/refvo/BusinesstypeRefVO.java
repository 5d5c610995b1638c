/*
 * Extends the reference data base for a business type with its table name, value object name and
 * key field, plus pk_orgs, the groups that use the type, written as bracketed codes run together.
 * Getters and setters only.
 */
package gbu.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 业务类型参照 (eprk_businesstype): 主键为业务类型编码, 如 Person. */
public class BusinesstypeRefVO extends AbstractRefDataVO {

	private String table_name;

	private String vo_name;

	private String key_field;

	/** 使用该业务的集团, 如 [0001][0005] */
	private String pk_orgs;

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public String getVo_name() {
		return vo_name;
	}

	public void setVo_name(String vo_name) {
		this.vo_name = vo_name;
	}

	public String getKey_field() {
		return key_field;
	}

	public void setKey_field(String key_field) {
		this.key_field = key_field;
	}

	public String getPk_orgs() {
		return pk_orgs;
	}

	public void setPk_orgs(String pk_orgs) {
		this.pk_orgs = pk_orgs;
	}
}
