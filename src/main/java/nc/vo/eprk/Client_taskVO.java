/*
 * Records one client task: its operator, name and status text, when it ran, and on failure a
 * serialized exception and an error file as raw bytes. Each accessor passes its value through
 * unchanged, and getPKFieldName names the key field.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.UserRefVO;

/** 客户端任务 (eprk_client_task). */
public class Client_taskVO extends AbstractValueObject {

	private String pk_client_task;

	/**
	 * A bare String key, while the operator below is held as a UserRefVO object.
	 */
	private String pk_org;

	private UserRefVO pk_operator;

	private String task_name;

	/**
	 * Free text; no fixed set of status values is enforced here.
	 */
	private String task_status;

	/**
	 * Date and time are kept as two separate Strings, so ordering tasks by when they ran needs
	 * both fields.
	 */
	private String operate_date;

	private String operate_time;

	/** the serialized Throwable of a failed task. */
	private byte[] exception;

	private String errfile_name;

	private byte[] errfile;

	public String getPKFieldName() {
		return "pk_client_task";
	}

	public String getPk_client_task() {
		return pk_client_task;
	}

	public void setPk_client_task(String pk_client_task) {
		this.pk_client_task = pk_client_task;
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

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_status() {
		return task_status;
	}

	public void setTask_status(String task_status) {
		this.task_status = task_status;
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

	/**
	 * Returns the stored bytes as they are; a caller must deserialize them to get a Throwable
	 * back.
	 */
	public byte[] getException() {
		return exception;
	}

	public void setException(byte[] exception) {
		this.exception = exception;
	}

	public String getErrfile_name() {
		return errfile_name;
	}

	public void setErrfile_name(String errfile_name) {
		this.errfile_name = errfile_name;
	}

	public byte[] getErrfile() {
		return errfile;
	}

	public void setErrfile(byte[] errfile) {
		this.errfile = errfile;
	}
}
