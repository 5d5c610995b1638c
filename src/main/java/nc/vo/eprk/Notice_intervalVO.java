/*
 * One interval publishing rule of a notice: start and end date strings, a period code, a count of
 * valid days per period and a status code, attached to the NoticeVO head through pk_notice.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 公告间隔发布 (eprk_notice_interval). */
public class Notice_intervalVO extends AbstractValueObject {

	private String pk_notice_interval;

	private NoticeVO pk_notice;

	private String start_data;

	private String end_data;

	/** 周期 (Trade_period). */
	private Short trade_period;

	/** 周期内有效天数; CallBoardUI reads the field itself. */
	public Integer validDate;

	private Short validstatus;

	public String getPKFieldName() {
		return "pk_notice_interval";
	}

	public String getPk_notice_interval() {
		return pk_notice_interval;
	}

	public void setPk_notice_interval(String pk_notice_interval) {
		this.pk_notice_interval = pk_notice_interval;
	}

	public NoticeVO getPk_notice() {
		return pk_notice;
	}

	public void setPk_notice(NoticeVO pk_notice) {
		this.pk_notice = pk_notice;
	}

	public String getStart_data() {
		return start_data;
	}

	/**
	 * Start and end are strings spelled start_data and end_data; nothing here checks that the
	 * start precedes the end.
	 */
	public void setStart_data(String start_data) {
		this.start_data = start_data;
	}

	public String getEnd_data() {
		return end_data;
	}

	public void setEnd_data(String end_data) {
		this.end_data = end_data;
	}

	public Short getTrade_period() {
		return trade_period;
	}

	public void setTrade_period(Short trade_period) {
		this.trade_period = trade_period;
	}

	/**
	 * The getter, the setter and direct reads of the public field all touch the same validDate, so
	 * a value stored one way is seen the other way.
	 */
	public Integer getValidDate() {
		return validDate;
	}

	public void setValidDate(Integer validDate) {
		this.validDate = validDate;
	}

	public Short getValidstatus() {
		return validstatus;
	}

	public void setValidstatus(Short validstatus) {
		this.validstatus = validstatus;
	}
}
