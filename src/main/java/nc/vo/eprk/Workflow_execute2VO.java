package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/**
 * 流程执行 (eprk_workflow_execute2): one step of a package's way through the workflow, in serial_no order. The step
 * the package waits for has if_will_execute 'Y'; a step done has excute_status 1.
 */
public class Workflow_execute2VO extends AbstractValueObject {

	private String pk_workflow_execute;

	/** The package (Info_processVO). */
	private String source_bill;

	/** The workflow step; null for a step the workflow does not define (the audit of the org a package is handed to). */
	private String pk_workflow_step;

	private String pk_org;

	/** The operation (eprk_trade_operate.operate_code): Audit, Sum. */
	private String operate_code;

	private Integer serial_no;

	/** Y: the step the package waits for. */
	private String if_will_execute;

	/** 1: done, 0: not yet. */
	private Integer excute_status;

	public String getPKFieldName() {
		return "pk_workflow_execute";
	}

	public String getPk_workflow_execute() {
		return pk_workflow_execute;
	}

	public void setPk_workflow_execute(String pk_workflow_execute) {
		this.pk_workflow_execute = pk_workflow_execute;
	}

	public String getSource_bill() {
		return source_bill;
	}

	public void setSource_bill(String source_bill) {
		this.source_bill = source_bill;
	}

	public String getPk_workflow_step() {
		return pk_workflow_step;
	}

	public void setPk_workflow_step(String pk_workflow_step) {
		this.pk_workflow_step = pk_workflow_step;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getOperate_code() {
		return operate_code;
	}

	public void setOperate_code(String operate_code) {
		this.operate_code = operate_code;
	}

	public Integer getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(Integer serial_no) {
		this.serial_no = serial_no;
	}

	public String getIf_will_execute() {
		return if_will_execute;
	}

	public void setIf_will_execute(String if_will_execute) {
		this.if_will_execute = if_will_execute;
	}

	public Integer getExcute_status() {
		return excute_status;
	}

	public void setExcute_status(Integer excute_status) {
		this.excute_status = excute_status;
	}
}
