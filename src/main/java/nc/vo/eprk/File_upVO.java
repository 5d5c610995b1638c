/*
 * Records one list import: the import id, file status and bill status, the org, the operator and
 * the operate date and time. It also holds up to two uploaded files, the unit and period, the
 * count imported, and the error and warning files the check produced. Each file is a name field
 * plus a byte array, paired as file1name with files, file2name with files2, err_file1name with
 * err_file1, and waring_filename with waring_file. All byte arrays are stored and returned by
 * reference.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.CorporationRefVO;
import nc.vo.eprk.refvo.UserRefVO;

/** 清单导入 (eprk_file_up). */
public class File_upVO extends AbstractValueObject {

	private String pk_file_up;

	/** The import id (tempNodeMap "id"). */
	private Short file_type;

	/** File_status. */
	private Short file_status;

	private Short billstatus;

	private String pk_org;

	private UserRefVO pk_operator;

	/**
	 * operate_date and operate_time are separate strings, and nothing here checks their format.
	 */
	private String operate_date;

	private String operate_time;

	private String file1name;

	/** The file; blob column file1. */
	private byte[] files;

	private String file2name;

	private byte[] files2;

	private CorporationRefVO pk_corporation;

	/**
	 * A plain string with no format check here.
	 */
	private String period;

	/** 导入条数. */
	private Long imp_count;

	private String err_file1name;

	/** The errors found by the check (the file err_file1name). */
	private byte[] err_file1;

	private String waring_filename;

	/** The warnings of the check (the file waring_filename). */
	private byte[] waring_file;

	/**
	 * Returns pk_file_up, which must match the key field's name exactly.
	 */
	public String getPKFieldName() {
		return "pk_file_up";
	}

	public String getPk_file_up() {
		return pk_file_up;
	}

	public void setPk_file_up(String pk_file_up) {
		this.pk_file_up = pk_file_up;
	}

	public Short getFile_type() {
		return file_type;
	}

	public void setFile_type(Short file_type) {
		this.file_type = file_type;
	}

	public Short getFile_status() {
		return file_status;
	}

	public void setFile_status(Short file_status) {
		this.file_status = file_status;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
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

	public String getFile1name() {
		return file1name;
	}

	public void setFile1name(String file1name) {
		this.file1name = file1name;
	}

	public byte[] getFiles() {
		return files;
	}

	public void setFiles(byte[] files) {
		this.files = files;
	}

	public String getFile2name() {
		return file2name;
	}

	public void setFile2name(String file2name) {
		this.file2name = file2name;
	}

	public byte[] getFiles2() {
		return files2;
	}

	public void setFiles2(byte[] files2) {
		this.files2 = files2;
	}

	public CorporationRefVO getPk_corporation() {
		return pk_corporation;
	}

	public void setPk_corporation(CorporationRefVO pk_corporation) {
		this.pk_corporation = pk_corporation;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public Long getImp_count() {
		return imp_count;
	}

	public void setImp_count(Long imp_count) {
		this.imp_count = imp_count;
	}

	public String getErr_file1name() {
		return err_file1name;
	}

	public void setErr_file1name(String err_file1name) {
		this.err_file1name = err_file1name;
	}

	public String getWaring_filename() {
		return waring_filename;
	}

	public void setWaring_filename(String waring_filename) {
		this.waring_filename = waring_filename;
	}

	public byte[] getErr_file1() {
		return err_file1;
	}

	public void setErr_file1(byte[] err_file1) {
		this.err_file1 = err_file1;
	}

	public byte[] getWaring_file() {
		return waring_file;
	}

	public void setWaring_file(byte[] waring_file) {
		this.waring_file = waring_file;
	}
}
