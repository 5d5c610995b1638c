/*
 * Links one user to one organization it manages; both ends are reference objects, and UserManageVO
 * gathers these rows in its child set.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.UserRefVO;

/** 用户管理机构 (eprk_user_group). */
public class UserGroupVO extends AbstractValueObject {

	private String pk_user_group;

	/**
	 * A UserRefVO object, whereas UserManageVO keeps the same user's key as a plain string.
	 */
	private UserRefVO pk_user;

	private OrgRefVO pk_org;

	public String getPKFieldName() {
		return "pk_user_group";
	}

	public String getPk_user_group() {
		return pk_user_group;
	}

	public void setPk_user_group(String pk_user_group) {
		this.pk_user_group = pk_user_group;
	}

	public UserRefVO getPk_user() {
		return pk_user;
	}

	public void setPk_user(UserRefVO pk_user) {
		this.pk_user = pk_user;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}
}
