/*
 * Holds a notice head row: the publishing organization, title, content, type, effective and expiry
 * dates, publish status, an attachment reference, the operator with the operation date and time,
 * and a bill status. getChildren exposes three child sets in a fixed order: receiving
 * organizations (Notice_bVO), interval publishing rules (Notice_intervalVO) and fixed-date
 * publishing rules (Notice_designation_validVO). Each child row names its head through its own
 * pk_notice field holding a NoticeVO, and no setter here fills those links, so code adding
 * children sets both sides. Unlike most heads here it has no datastatus field.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;
import gbu.vo.foundation.ref.Pub_blobRefVO;

import java.util.Set;

import nc.vo.eprk.refvo.UserRefVO;

/** 公告 (eprk_notice). */
public class NoticeVO extends ParentValueObject {

	private String pk_notice;

	/** 发布机构. */
	private OrgRefVO pk_org;

	private String title;

	private String content;

	/** 公告类型 (NoticeType). */
	private Short notice_type;

	/**
	 * Effective and expiry dates are plain strings; this class checks neither their format nor
	 * that effect_date comes before invalid_date.
	 */
	private String effect_date;

	private String invalid_date;

	/** 发布状态 (Validstatus). */
	private Short validstatus;

	/** 附件 (eprk_pub_blob). */
	private Pub_blobRefVO pk_pub_blob;

	private UserRefVO pk_operator;

	private String operate_date;

	private String operate_time;

	private Short billstatus;

	/** 发布机构; rows name this notice in pk_notice. */
	private Set<Notice_bVO> notice_bset;

	/** 间隔发布. */
	private Set<Notice_intervalVO> notice_intervalset;

	/** 指定日期发布. */
	private Set<Notice_designation_validVO> notice_designation_validset;

	public String getPKFieldName() {
		return "pk_notice";
	}

	/**
	 * The array order is receiving organizations, then interval rules, then fixed-date rules, and
	 * any entry is null unless its set has been stored; code that walks the array by position
	 * depends on this order.
	 */
	public Set[] getChildren() {
		return new Set[] { notice_bset, notice_intervalset, notice_designation_validset };
	}

	public String getPk_notice() {
		return pk_notice;
	}

	public void setPk_notice(String pk_notice) {
		this.pk_notice = pk_notice;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Short getNotice_type() {
		return notice_type;
	}

	public void setNotice_type(Short notice_type) {
		this.notice_type = notice_type;
	}

	public String getEffect_date() {
		return effect_date;
	}

	public void setEffect_date(String effect_date) {
		this.effect_date = effect_date;
	}

	public String getInvalid_date() {
		return invalid_date;
	}

	public void setInvalid_date(String invalid_date) {
		this.invalid_date = invalid_date;
	}

	public Short getValidstatus() {
		return validstatus;
	}

	/**
	 * Sets only the head's status; the validstatus fields on Notice_intervalVO and
	 * Notice_designation_validVO rows are separate and are not changed by this call.
	 */
	public void setValidstatus(Short validstatus) {
		this.validstatus = validstatus;
	}

	public Pub_blobRefVO getPk_pub_blob() {
		return pk_pub_blob;
	}

	public void setPk_pub_blob(Pub_blobRefVO pk_pub_blob) {
		this.pk_pub_blob = pk_pub_blob;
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

	public Set<Notice_bVO> getNotice_bset() {
		return notice_bset;
	}

	public void setNotice_bset(Set<Notice_bVO> notice_bset) {
		this.notice_bset = notice_bset;
	}

	public Set<Notice_intervalVO> getNotice_intervalset() {
		return notice_intervalset;
	}

	public void setNotice_intervalset(Set<Notice_intervalVO> notice_intervalset) {
		this.notice_intervalset = notice_intervalset;
	}

	public Set<Notice_designation_validVO> getNotice_designation_validset() {
		return notice_designation_validset;
	}

	public void setNotice_designation_validset(Set<Notice_designation_validVO> notice_designation_validset) {
		this.notice_designation_validset = notice_designation_validset;
	}
}
