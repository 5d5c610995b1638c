package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 汇总明细 (view eprk_v_subinfoprocess): each package under a root package (a bag and the bags in it), the root included. */
public class SubInfoProcess extends AbstractValueObject {

	private String pk_sub_info;

	private String root_pk_info;

	private String pk_info_process;

	public String getPKFieldName() {
		return "pk_sub_info";
	}

	public String getPk_sub_info() {
		return pk_sub_info;
	}

	public void setPk_sub_info(String pk_sub_info) {
		this.pk_sub_info = pk_sub_info;
	}

	public String getRoot_pk_info() {
		return root_pk_info;
	}

	public void setRoot_pk_info(String root_pk_info) {
		this.root_pk_info = root_pk_info;
	}

	public String getPk_info_process() {
		return pk_info_process;
	}

	public void setPk_info_process(String pk_info_process) {
		this.pk_info_process = pk_info_process;
	}
}
