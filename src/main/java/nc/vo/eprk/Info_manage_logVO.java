/*
 * Holds one log entry of an operation on an information package: the package key, operating
 * organisation, a serial number, the operation and opinion, the operator, the date and time, and
 * an attachment given both as bytes and as a server file path.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.UserRefVO;

/** 信息采集包操作日志 (eprk_info_manage_log). */
public class Info_manage_logVO extends AbstractValueObject {

	private String pk_info_manage_log;

	/** 信息采集包. */
	private String pk_info_process;

	private OrgRefVO operate_org;

	/**
	 * Integer here, while Info_manageVO and Info_processVO keep serial_no as a String.
	 */
	private Integer serial_no;

	/** The operation, e.g. 保存. */
	private String process_business;

	private String process_opinion;

	private UserRefVO pk_operator;

	/**
	 * Date and time are stored as two separate Strings, so sorting entries needs both, compared in
	 * their stored text form.
	 */
	private String operate_date;

	private String operate_time;

	private String blob_filename;

	/** The attachment; blob column process_blob. */
	private byte[] blob_bytes;

	/** Where the server keeps the attachment. */
	private String filepath;

	public String getPKFieldName() {
		return "pk_info_manage_log";
	}

	public String getPk_info_manage_log() {
		return pk_info_manage_log;
	}

	public void setPk_info_manage_log(String pk_info_manage_log) {
		this.pk_info_manage_log = pk_info_manage_log;
	}

	/**
	 * The package is a plain key string here, not an Info_processVO, so reading the package itself
	 * needs a separate lookup.
	 */
	public String getPk_info_process() {
		return pk_info_process;
	}

	public void setPk_info_process(String pk_info_process) {
		this.pk_info_process = pk_info_process;
	}

	public OrgRefVO getOperate_org() {
		return operate_org;
	}

	public void setOperate_org(OrgRefVO operate_org) {
		this.operate_org = operate_org;
	}

	public Integer getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(Integer serial_no) {
		this.serial_no = serial_no;
	}

	public String getProcess_business() {
		return process_business;
	}

	public void setProcess_business(String process_business) {
		this.process_business = process_business;
	}

	public String getProcess_opinion() {
		return process_opinion;
	}

	public void setProcess_opinion(String process_opinion) {
		this.process_opinion = process_opinion;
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

	public String getBlob_filename() {
		return blob_filename;
	}

	public void setBlob_filename(String blob_filename) {
		this.blob_filename = blob_filename;
	}

	public byte[] getBlob_bytes() {
		return blob_bytes;
	}

	/**
	 * Stores the array itself, not a copy; a caller that reuses the buffer afterwards changes this
	 * entry's attachment.
	 */
	public void setBlob_bytes(byte[] blob_bytes) {
		this.blob_bytes = blob_bytes;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
