/*
 * Holds one batch feedback confirmation record: a link to a Business_sumVO package, an
 * organisation, two result codes and three attached files. Each file is kept as a name plus two
 * byte arrays. Every accessor reads or writes its field directly, and the arrays are stored and
 * returned by reference, so changes made to them through either side show in the object.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

/** 业务申请批量反馈确认 (eprk_business_batchconfirm). */
public class Business_batchconfirmVO extends AbstractValueObject {

	private String pk_business_batchconfirm;

	/**
	 * Set independently of pk_business_sum_readonly; changing this link does not refresh that
	 * string, so callers must keep the two in step.
	 */
	private Business_sumVO pk_business_sum;

	/** pk of pk_business_sum; null when no package was found. */
	private String pk_business_sum_readonly;

	private OrgRefVO pk_org;

	/**
	 * Boxed result code; it is null when not yet set, and its value is not range-checked here.
	 */
	private Short process_result;

	private Short acct_process_result;

	/**
	 * File name paired with the two processfail byte arrays below. Nothing ties the name to the
	 * bytes, so each is set on its own.
	 */
	private String processfail_filename;

	/**
	 * Stored as the caller's array, not a copy; both an empty array and null are accepted.
	 */
	private byte[] processfail_blobbytes;

	private byte[] processfail_blob;

	private String confirm_filename;

	private byte[] confirm_blobbytes;

	private byte[] confirm_blob;

	/**
	 * Second confirm file, with the same shape as the first: a name plus two arrays.
	 */
	private String confirm_filename2;

	private byte[] confirm_blobbytes2;

	private byte[] confirm_blob2;

	public String getPKFieldName() {
		return "pk_business_batchconfirm";
	}

	public String getPk_business_batchconfirm() {
		return pk_business_batchconfirm;
	}

	public void setPk_business_batchconfirm(String pk_business_batchconfirm) {
		this.pk_business_batchconfirm = pk_business_batchconfirm;
	}

	public Business_sumVO getPk_business_sum() {
		return pk_business_sum;
	}

	public void setPk_business_sum(Business_sumVO pk_business_sum) {
		this.pk_business_sum = pk_business_sum;
	}

	public String getPk_business_sum_readonly() {
		return pk_business_sum_readonly;
	}

	public void setPk_business_sum_readonly(String pk_business_sum_readonly) {
		this.pk_business_sum_readonly = pk_business_sum_readonly;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public Short getProcess_result() {
		return process_result;
	}

	public void setProcess_result(Short process_result) {
		this.process_result = process_result;
	}

	public Short getAcct_process_result() {
		return acct_process_result;
	}

	public void setAcct_process_result(Short acct_process_result) {
		this.acct_process_result = acct_process_result;
	}

	public String getProcessfail_filename() {
		return processfail_filename;
	}

	public void setProcessfail_filename(String processfail_filename) {
		this.processfail_filename = processfail_filename;
	}

	public byte[] getProcessfail_blobbytes() {
		return processfail_blobbytes;
	}

	/**
	 * Keeps the passed reference, so later writes into the caller's array also change this object.
	 */
	public void setProcessfail_blobbytes(byte[] processfail_blobbytes) {
		this.processfail_blobbytes = processfail_blobbytes;
	}

	public byte[] getProcessfail_blob() {
		return processfail_blob;
	}

	public void setProcessfail_blob(byte[] processfail_blob) {
		this.processfail_blob = processfail_blob;
	}

	public String getConfirm_filename() {
		return confirm_filename;
	}

	public void setConfirm_filename(String confirm_filename) {
		this.confirm_filename = confirm_filename;
	}

	public byte[] getConfirm_blobbytes() {
		return confirm_blobbytes;
	}

	public void setConfirm_blobbytes(byte[] confirm_blobbytes) {
		this.confirm_blobbytes = confirm_blobbytes;
	}

	public byte[] getConfirm_blob() {
		return confirm_blob;
	}

	public void setConfirm_blob(byte[] confirm_blob) {
		this.confirm_blob = confirm_blob;
	}

	public String getConfirm_filename2() {
		return confirm_filename2;
	}

	public void setConfirm_filename2(String confirm_filename2) {
		this.confirm_filename2 = confirm_filename2;
	}

	public byte[] getConfirm_blobbytes2() {
		return confirm_blobbytes2;
	}

	public void setConfirm_blobbytes2(byte[] confirm_blobbytes2) {
		this.confirm_blobbytes2 = confirm_blobbytes2;
	}

	public byte[] getConfirm_blob2() {
		return confirm_blob2;
	}

	/**
	 * Like the other array setters, it accepts null and stores the reference without copying.
	 */
	public void setConfirm_blob2(byte[] confirm_blob2) {
		this.confirm_blob2 = confirm_blob2;
	}
}
