/*
 * Records one receiving organization for a notice and its sign-off state, namely the check type
 * code, the signing user and the sign date, with pk_notice holding the NoticeVO head object
 * itself.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.UserRefVO;

/** 公告接收机构 (eprk_notice_b). */
public class Notice_bVO extends AbstractValueObject {

	private String pk_notice_b;

	private NoticeVO pk_notice;

	private OrgRefVO pk_org;

	/** 签收状态 (Checktype). */
	private Short check_type;

	/** 签收人. */
	private UserRefVO check_user;

	/** 签收日期. */
	private String check_date;

	/**
	 * Literal key field name, equal to pk_notice_b.
	 */
	public String getPKFieldName() {
		return "pk_notice_b";
	}

	public String getPk_notice_b() {
		return pk_notice_b;
	}

	public void setPk_notice_b(String pk_notice_b) {
		this.pk_notice_b = pk_notice_b;
	}

	public NoticeVO getPk_notice() {
		return pk_notice;
	}

	public void setPk_notice(NoticeVO pk_notice) {
		this.pk_notice = pk_notice;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public Short getCheck_type() {
		return check_type;
	}

	/**
	 * Updates only the code; check_user and check_date are separate fields, so a caller recording
	 * a sign-off sets all three.
	 */
	public void setCheck_type(Short check_type) {
		this.check_type = check_type;
	}

	public UserRefVO getCheck_user() {
		return check_user;
	}

	public void setCheck_user(UserRefVO check_user) {
		this.check_user = check_user;
	}

	public String getCheck_date() {
		return check_date;
	}

	public void setCheck_date(String check_date) {
		this.check_date = check_date;
	}
}
