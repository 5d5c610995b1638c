/*
 * Extends the reference data base with three strings for an information type: its table name, its
 * value object name and its key field, each with a getter and setter.
 */
package gbu.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 信息类型参照 (eprk_businesstype). */
public class BusinesstypeInfoRefVO extends AbstractRefDataVO {

	private String table_name;

	private String vo_name;

	private String key_field;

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
}
