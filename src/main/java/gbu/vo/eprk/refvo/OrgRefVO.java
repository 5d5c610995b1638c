package gbu.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/**
 * Reference to an organisation: pk_org, org_code and org_name of sm_org (see mapping.properties).
 */
public class OrgRefVO extends AbstractRefDataVO {

	private static final long serialVersionUID = 1L;

	public OrgRefVO() {
	}

	public OrgRefVO(String pk) {
		setPk(pk);
	}
}
