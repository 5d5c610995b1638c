/*
 * Holds one report file for an organization: its name, its contents as bytes, its stored path, and
 * its start and end periods as strings, with no child sets and no checks.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 报表文件 (eprk_report_file). */
public class Report_fileVO extends AbstractValueObject {

	private String pk_report_file;

	private String pk_org;

	private String report_name;

	private byte[] report_bytes;

	/** 报表文件 in the server file store. */
	private String report_path;

	/** 报表起始期. */
	private String report_start;

	/** 报表截止期. */
	private String report_end;

	public String getPKFieldName() {
		return "pk_report_file";
	}

	public String getPk_report_file() {
		return pk_report_file;
	}

	public void setPk_report_file(String pk_report_file) {
		this.pk_report_file = pk_report_file;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getReport_name() {
		return report_name;
	}

	public void setReport_name(String report_name) {
		this.report_name = report_name;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this object. setReport_bytes
	 * likewise keeps the caller's array rather than copying it.
	 */
	public byte[] getReport_bytes() {
		return report_bytes;
	}

	public void setReport_bytes(byte[] report_bytes) {
		this.report_bytes = report_bytes;
	}

	public String getReport_path() {
		return report_path;
	}

	public void setReport_path(String report_path) {
		this.report_path = report_path;
	}

	/**
	 * The period is returned as the raw string that was set, and nothing in this class compares it
	 * with report_end.
	 */
	public String getReport_start() {
		return report_start;
	}

	public void setReport_start(String report_start) {
		this.report_start = report_start;
	}

	public String getReport_end() {
		return report_end;
	}

	public void setReport_end(String report_end) {
		this.report_end = report_end;
	}
}
