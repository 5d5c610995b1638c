/*
 * A working-period record for an organization: start and end dates, the operator who set them and
 * when, plus status codes. Dates and times are unparsed strings, and nothing here checks that the
 * end date falls after the start.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.UserRefVO;

/** 工作期间设置 (eprk_workday_set). */
public class Workday_setVO extends AbstractValueObject {

	private String pk_workday_set;

	/**
	 * Organization as a key string, while the operator is a UserRefVO object.
	 */
	private String pk_org;

	/** 期间开始日期. */
	private String start_date;

	/** 期间结束日期. */
	private String end_date;

	private UserRefVO pk_operator;

	/**
	 * Operation date and time are separate strings, as in System_statusVO.
	 */
	private String operate_date;

	private String operate_time;

	/**
	 * Short status codes such as those Billstatus.getShort() returns.
	 */
	private Short billstatus;

	private Short datastatus;

	/**
	 * Literal matching the field pk_workday_set by spelling only.
	 */
	public String getPKFieldName() {
		return "pk_workday_set";
	}

	public String getPk_workday_set() {
		return pk_workday_set;
	}

	public void setPk_workday_set(String pk_workday_set) {
		this.pk_workday_set = pk_workday_set;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public UserRefVO getPk_operator() {
		return pk_operator;
	}

	public void setPk_operator(UserRefVO pk_operator) {
		this.pk_operator = pk_operator;
	}

	public String getOperate_date() {
		return operate_date;
	}

	public void setOperate_date(String operate_date) {
		this.operate_date = operate_date;
	}

	public String getOperate_time() {
		return operate_time;
	}

	public void setOperate_time(String operate_time) {
		this.operate_time = operate_time;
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
