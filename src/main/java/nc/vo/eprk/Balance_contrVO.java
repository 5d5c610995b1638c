/*
 * Value object for one row of eprk_balance_contr. It holds two coded types and two parallel file
 * slots, each with a name, a path and the file content as bytes. The process_ slot mirrors the
 * first, so code handling one slot usually has a counterpart for the other.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

/** 差额处理 (eprk_balance_contr). */
public class Balance_contrVO extends AbstractValueObject {

	/**
	 * Primary key string; must match getPKFieldName.
	 */
	private String pk_balance_contr;

	private OrgRefVO pk_org;

	/**
	 * Both types are Short codes whose meaning is not defined here.
	 */
	private Short balance_type;

	private Short process_type;

	/**
	 * First file slot: name, path and content belong together and should be set as a set.
	 */
	private String filename;

	private String filepath;

	/**
	 * Content of the first file; the getter and setter pass the array itself, not a copy.
	 */
	private byte[] filenamebytes;

	/**
	 * Second file slot, parallel to filename, filepath and filenamebytes.
	 */
	private String process_filename;

	private String process_filepath;

	private byte[] process_filenamebytes;

	public String getPKFieldName() {
		return "pk_balance_contr";
	}

	public String getPk_balance_contr() {
		return pk_balance_contr;
	}

	public void setPk_balance_contr(String pk_balance_contr) {
		this.pk_balance_contr = pk_balance_contr;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public Short getBalance_type() {
		return balance_type;
	}

	public void setBalance_type(Short balance_type) {
		this.balance_type = balance_type;
	}

	public Short getProcess_type() {
		return process_type;
	}

	public void setProcess_type(Short process_type) {
		this.process_type = process_type;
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

	/**
	 * Returns the held array, so edits by the caller change this VO.
	 */
	public byte[] getFilenamebytes() {
		return filenamebytes;
	}

	public void setFilenamebytes(byte[] filenamebytes) {
		this.filenamebytes = filenamebytes;
	}

	public String getProcess_filename() {
		return process_filename;
	}

	public void setProcess_filename(String process_filename) {
		this.process_filename = process_filename;
	}

	public String getProcess_filepath() {
		return process_filepath;
	}

	public void setProcess_filepath(String process_filepath) {
		this.process_filepath = process_filepath;
	}

	/**
	 * Returns the held array, so edits by the caller change this VO.
	 */
	public byte[] getProcess_filenamebytes() {
		return process_filenamebytes;
	}

	public void setProcess_filenamebytes(byte[] process_filenamebytes) {
		this.process_filenamebytes = process_filenamebytes;
	}
}
