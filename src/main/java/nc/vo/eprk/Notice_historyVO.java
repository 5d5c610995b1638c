/*
 * Keeps a history entry for a notice: the notice head object, a title, the organization, the
 * operator and the date and time of the operation. It has no status codes and no child sets, and
 * its title is a separate String, so a later change to the NoticeVO title does not alter it.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.UserRefVO;

/** 公告历史 (eprk_notice_history). */
public class Notice_historyVO extends AbstractValueObject {

	private String pk_notice_history;

	private NoticeVO pk_notice;

	private String title;

	private OrgRefVO pk_org;

	private UserRefVO pk_operator;

	private String operate_date;

	private String operate_time;

	public String getPKFieldName() {
		return "pk_notice_history";
	}

	public String getPk_notice_history() {
		return pk_notice_history;
	}

	public void setPk_notice_history(String pk_notice_history) {
		this.pk_notice_history = pk_notice_history;
	}

	public NoticeVO getPk_notice() {
		return pk_notice;
	}

	public void setPk_notice(NoticeVO pk_notice) {
		this.pk_notice = pk_notice;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public UserRefVO getPk_operator() {
		return pk_operator;
	}

	public void setPk_operator(UserRefVO pk_operator) {
		this.pk_operator = pk_operator;
	}

	/**
	 * Date and time are separate strings with no format check, so ordering history entries means
	 * combining both.
	 */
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
}
