/*
 * Holds one business log row: its key, the type and key of the source bill, the organisation, the
 * operator as a user reference, the operation date and time, and the log text. It is a bean of
 * fields with getters and setters, and getPKFieldName names pk_business_log as the key property.
 */
package gbu.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.UserRefVO;

/** 业务日志 (eprk_business_log). */
public class Business_logVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_business_log;

	/** 来源单据类型, 如 Corporation、Org */
	private String source_billtype;

	/** 来源单据主键 */
	private String source_bill;

	private String pk_org;

	/**
	 * The operator is held as a user reference object, not as a bare key string.
	 */
	private UserRefVO pk_operator;

	/**
	 * The date and the time of the operation are kept as two separate strings rather than as one
	 * timestamp.
	 */
	private String operate_date;

	private String operate_time;

	/** 日志内容 */
	private String memo;

	/**
	 * Has to match the name of the key field, pk_business_log.
	 */
	public String getPKFieldName() {
		return "pk_business_log";
	}

	public String getPk_business_log() {
		return pk_business_log;
	}

	public void setPk_business_log(String pk_business_log) {
		this.pk_business_log = pk_business_log;
	}

	public String getSource_billtype() {
		return source_billtype;
	}

	public void setSource_billtype(String source_billtype) {
		this.source_billtype = source_billtype;
	}

	public String getSource_bill() {
		return source_bill;
	}

	public void setSource_bill(String source_bill) {
		this.source_bill = source_bill;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
