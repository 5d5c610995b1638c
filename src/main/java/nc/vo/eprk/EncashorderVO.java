/*
 * A payment order record for an org: a status string, the order file and the confirmation file.
 * Each file is kept as a name, a server path and its bytes, with affirm_ prefixing the
 * confirmation file's three fields. Nothing here keeps a file's name, path and bytes consistent
 * with one another.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

/** 兑付指令 (eprk_encashorder). */
public class EncashorderVO extends AbstractValueObject {

	private String pk_encashorder;

	private OrgRefVO pk_org;

	/**
	 * A free string, so no set of allowed values is enforced here.
	 */
	private String encash_status;

	private String filename;

	/** Where the server keeps the file. */
	private String filepath;

	/**
	 * Both byte arrays in this class are stored and returned by reference, not copied.
	 */
	private byte[] filenamebytes;

	private String affirm_filename;

	private String affirm_filepath;

	private byte[] affirm_filenamebytes;

	/**
	 * Returns pk_encashorder, the key field's exact name.
	 */
	public String getPKFieldName() {
		return "pk_encashorder";
	}

	public String getPk_encashorder() {
		return pk_encashorder;
	}

	public void setPk_encashorder(String pk_encashorder) {
		this.pk_encashorder = pk_encashorder;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getEncash_status() {
		return encash_status;
	}

	public void setEncash_status(String encash_status) {
		this.encash_status = encash_status;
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
