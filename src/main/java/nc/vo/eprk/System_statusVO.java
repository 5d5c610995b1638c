/*
 * Records one system-enablement log entry: an integer task number with its description and the
 * date and time of the operation. The fields are plain holders with no checks.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 启用日志 (eprk_system_status). */
public class System_statusVO extends AbstractValueObject {

	private String pk_system_status;

	/** 任务号. */
	private Integer system_task;

	private String system_task_desc;

	/**
	 * Date and time are kept as two separate strings with no parsing, so their format is whatever
	 * the caller writes.
	 */
	private String operate_date;

	private String operate_time;

	/**
	 * Literal matching the field pk_system_status by spelling only.
	 */
	public String getPKFieldName() {
		return "pk_system_status";
	}

	public String getPk_system_status() {
		return pk_system_status;
	}

	public void setPk_system_status(String pk_system_status) {
		this.pk_system_status = pk_system_status;
	}

	public Integer getSystem_task() {
		return system_task;
	}

	public void setSystem_task(Integer system_task) {
		this.system_task = system_task;
	}

	public String getSystem_task_desc() {
		return system_task_desc;
	}

	public void setSystem_task_desc(String system_task_desc) {
		this.system_task_desc = system_task_desc;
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
}
