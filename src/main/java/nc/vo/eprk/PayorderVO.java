/*
 * Holds one payment-order record as plain fields with getters and setters, on top of
 * AbstractValueObject. No method here checks, converts or copies a value. Each setter stores its
 * argument as given, null included, and each getter returns that same reference. The two groups of
 * name, path and byte-array fields (plain and affirm_) sit side by side, and nothing in the class
 * ties a name to its path or bytes.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

/** 缴费指令 (eprk_payorder). */
public class PayorderVO extends AbstractValueObject {

	/**
	 * Key value of the record. getPKFieldName returns this field's name as a literal, so renaming
	 * the field means changing that string too.
	 */
	private String pk_payorder;

	private OrgRefVO pk_org;

	private String pay_status;

	/**
	 * BigDecimal keeps the amount exact in decimal. It stays null until setCash is called, and no
	 * sign or scale is checked.
	 */
	private BigDecimal cash;

	/**
	 * Held as a String with no parsing here, so its format is whatever the caller writes.
	 */
	private String cash_date;

	private String filename;

	private String filepath;

	/**
	 * The array reference is stored and handed back as is. Changing the bytes of the array passed
	 * in, or of one obtained from the getter, changes this record's content too.
	 */
	private byte[] filenamebytes;

	private String affirm_filename;

	private String affirm_filepath;

	private byte[] affirm_filenamebytes;

	/**
	 * Returns the name of the key field, not the key value.
	 */
	public String getPKFieldName() {
		return "pk_payorder";
	}

	public String getPk_payorder() {
		return pk_payorder;
	}

	public void setPk_payorder(String pk_payorder) {
		this.pk_payorder = pk_payorder;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public BigDecimal getCash() {
		return cash;
	}

	public void setCash(BigDecimal cash) {
		this.cash = cash;
	}

	public String getCash_date() {
		return cash_date;
	}

	public void setCash_date(String cash_date) {
		this.cash_date = cash_date;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public byte[] getFilenamebytes() {
		return filenamebytes;
	}

	public void setFilenamebytes(byte[] filenamebytes) {
		this.filenamebytes = filenamebytes;
	}

	public String getAffirm_filename() {
		return affirm_filename;
	}

	public void setAffirm_filename(String affirm_filename) {
		this.affirm_filename = affirm_filename;
	}

	public String getAffirm_filepath() {
		return affirm_filepath;
	}

	public void setAffirm_filepath(String affirm_filepath) {
		this.affirm_filepath = affirm_filepath;
	}

	public byte[] getAffirm_filenamebytes() {
		return affirm_filenamebytes;
	}

	public void setAffirm_filenamebytes(byte[] affirm_filenamebytes) {
		this.affirm_filenamebytes = affirm_filenamebytes;
	}
}
