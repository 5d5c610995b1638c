/*
 * Reference row for a job level that adds to AbstractRefDataVO a level weight held as a String and
 * the owning organisation as an OrgRefVO, each with a plain getter and setter.
 */
package nc.vo.eprk.refvo;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

/** 职级参照 (eprk_level). */
public class LevelRefVO extends AbstractRefDataVO {

	private String level_weight;

	private OrgRefVO pk_org;

	public String getLevel_weight() {
		return level_weight;
	}

	public void setLevel_weight(String level_weight) {
		this.level_weight = level_weight;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}
}
