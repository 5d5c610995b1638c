/*
 * Value object for one row of eprk_alteratelog. It records the row a change touched, a file name,
 * the changed content as bytes, who made the change, and when. The date and time are kept as two
 * separate strings. Unlike most VOs here, the organisation and the person who made the change are
 * plain pk strings rather than ref VOs.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 变更日志 (eprk_alteratelog). */
public class AlteratelogVO extends AbstractValueObject {

	private String pk_alteratelog;

	/**
	 * Plain pk string, not an OrgRefVO as in most other VOs, so no organisation object is
	 * reachable from here.
	 */
	private String pk_org;

	/** pk of the changed row. */
	private String source_bill;

	private String file_name;

	/** the changed row as XML. */
	private byte[] bytes_context;

	/**
	 * Plain pk string for whoever made the change.
	 */
	private String pk_alterator;

	/**
	 * Date and time are split into two strings; any ordering by moment must combine both.
	 */
	private String alterate_date;

	private String alterate_time;

	public String getPKFieldName() {
		return "pk_alteratelog";
	}

	public String getPk_alteratelog() {
		return pk_alteratelog;
	}

	public void setPk_alteratelog(String pk_alteratelog) {
		this.pk_alteratelog = pk_alteratelog;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getSource_bill() {
		return source_bill;
	}

	public void setSource_bill(String source_bill) {
		this.source_bill = source_bill;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	/**
	 * Returns the held array itself, not a copy, so a caller that edits it changes this VO's
	 * content.
	 */
	public byte[] getBytes_context() {
		return bytes_context;
	}

	/**
	 * Keeps the passed array itself, so later edits to it by the caller show up here.
	 */
	public void setBytes_context(byte[] bytes_context) {
		this.bytes_context = bytes_context;
	}

	public String getPk_alterator() {
		return pk_alterator;
	}

	public void setPk_alterator(String pk_alterator) {
		this.pk_alterator = pk_alterator;
	}

	public String getAlterate_date() {
		return alterate_date;
	}

	public void setAlterate_date(String alterate_date) {
		this.alterate_date = alterate_date;
	}

	public String getAlterate_time() {
		return alterate_time;
	}

	public void setAlterate_time(String alterate_time) {
		this.alterate_time = alterate_time;
	}
}
