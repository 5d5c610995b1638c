/*
 * Defines a job level under an organization with a code, name and weight, plus bill and data
 * status codes; it is a flat row with no head or child objects.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

/** 职级 (eprk_level). */
public class LevelVO extends AbstractValueObject {

	private String pk_level;

	private String level_code;

	private String level_name;

	/**
	 * The weight is stored as a String, so comparing or sorting levels by it orders text, putting
	 * 10 before 9, unless the caller parses it first.
	 */
	private String level_weight;

	private OrgRefVO pk_org;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Literal key field name matching pk_level.
	 */
	public String getPKFieldName() {
		return "pk_level";
	}

	public String getPk_level() {
		return pk_level;
	}

	public void setPk_level(String pk_level) {
		this.pk_level = pk_level;
	}

	public String getLevel_code() {
		return level_code;
	}

	public void setLevel_code(String level_code) {
		this.level_code = level_code;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public String getLevel_weight() {
		return level_weight;
	}

	public void setLevel_weight(String level_weight) {
		this.level_weight = level_weight;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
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
