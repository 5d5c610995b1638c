// Stand-in for the gbu platform's organisation: one row of sm_org, a tree through parent_pk.
package gbu.vo.sm;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

/** 组织 (sm_org). */
public class OrgVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_org;

	private String org_code;

	private String org_name;

	/** 上级组织 */
	private OrgRefVO parent_pk;

	private Short billstatus;

	/** 级次, 集团为 1 */
	private Short org_level;

	/** 所属集团 (一级组织) */
	private String one_level_org;

	/** 是否汇总后再提交 */
	private Boolean need_sum;

	public String getPKFieldName() {
		return "pk_org";
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getOrg_code() {
		return org_code;
	}

	public void setOrg_code(String org_code) {
		this.org_code = org_code;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public OrgRefVO getParent_pk() {
		return parent_pk;
	}

	public void setParent_pk(OrgRefVO parent_pk) {
		this.parent_pk = parent_pk;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public Short getOrg_level() {
		return org_level;
	}

	public void setOrg_level(Short org_level) {
		this.org_level = org_level;
	}

	public String getOne_level_org() {
		return one_level_org;
	}

	public void setOne_level_org(String one_level_org) {
		this.one_level_org = one_level_org;
	}

	public Boolean getNeed_sum() {
		return need_sum;
	}

	public void setNeed_sum(Boolean need_sum) {
		this.need_sum = need_sum;
	}
}
