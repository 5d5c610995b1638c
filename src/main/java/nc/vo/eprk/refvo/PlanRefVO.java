/*
 * Reference row for a plan that adds only the owning organisation's key, held as a plain String
 * rather than as the OrgRefVO that the level and person references use.
 */
package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 计划参照 (eprk_plan). */
public class PlanRefVO extends AbstractRefDataVO {

	private String pk_org;

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}
}
