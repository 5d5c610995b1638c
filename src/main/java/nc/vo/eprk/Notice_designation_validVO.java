/*
 * One fixed-date publishing rule of a notice: a date string and a status code, attached to the
 * NoticeVO head through pk_notice.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 公告指定日期发布 (eprk_notice_designation_valid). */
public class Notice_designation_validVO extends AbstractValueObject {

	private String pk_notice_designation_valid;

	private NoticeVO pk_notice;

	/**
	 * Holds the designated date as a String with no format check here; the field is spelled
	 * designation_data, and its getter and setter follow that spelling.
	 */
	private String designation_data;

	private Short validstatus;

	public String getPKFieldName() {
		return "pk_notice_designation_valid";
	}

	public String getPk_notice_designation_valid() {
		return pk_notice_designation_valid;
	}

	public void setPk_notice_designation_valid(String pk_notice_designation_valid) {
		this.pk_notice_designation_valid = pk_notice_designation_valid;
	}

	public NoticeVO getPk_notice() {
		return pk_notice;
	}

	public void setPk_notice(NoticeVO pk_notice) {
		this.pk_notice = pk_notice;
	}

	public String getDesignation_data() {
		return designation_data;
	}

	public void setDesignation_data(String designation_data) {
		this.designation_data = designation_data;
	}

	public Short getValidstatus() {
		return validstatus;
	}

	public void setValidstatus(Short validstatus) {
		this.validstatus = validstatus;
	}
}
