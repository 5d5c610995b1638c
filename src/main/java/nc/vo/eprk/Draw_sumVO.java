/*
 * Holds one payment summary file for an org: its name and its raw bytes. The byte getter and
 * setter pass the array itself, not a copy, so a write through either one changes the stored file.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

/** 兑付汇总文件 (eprk_draw_sum). */
public class Draw_sumVO extends AbstractValueObject {

	private String pk_draw_sum;

	private OrgRefVO pk_org;

	private String file_name;

	/** The file; blob column file_blob. */
	private byte[] file_bytes;

	/**
	 * Returns pk_draw_sum, the exact name of the key field.
	 */
	public String getPKFieldName() {
		return "pk_draw_sum";
	}

	public String getPk_draw_sum() {
		return pk_draw_sum;
	}

	public void setPk_draw_sum(String pk_draw_sum) {
		this.pk_draw_sum = pk_draw_sum;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public byte[] getFile_bytes() {
		return file_bytes;
	}

	public void setFile_bytes(byte[] file_bytes) {
		this.file_bytes = file_bytes;
	}
}
