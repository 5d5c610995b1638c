/*
 * Holds one workday row: its key, the day as a yyyy-MM-dd string, the organisation key and a
 * status string, with getPKFieldName naming pk_workday as the key property.
 */
package gbu.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 工作日 (eprk_workday). */
public class WorkdayVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_workday;

	/** yyyy-MM-dd */
	private String workday;

	/**
	 * The organisation is a bare key string here, not a reference object.
	 */
	private String pk_org;

	/** 状态, 列表列出 '2' */
	private String workday_status;

	public String getPKFieldName() {
		return "pk_workday";
	}

	public String getPk_workday() {
		return pk_workday;
	}

	public void setPk_workday(String pk_workday) {
		this.pk_workday = pk_workday;
	}

	public String getWorkday() {
		return workday;
	}

	public void setWorkday(String workday) {
		this.workday = workday;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getWorkday_status() {
		return workday_status;
	}

	public void setWorkday_status(String workday_status) {
		this.workday_status = workday_status;
	}
}
