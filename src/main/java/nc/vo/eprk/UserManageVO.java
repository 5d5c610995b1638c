/*
 * A user header whose single child set lists UserGroupVO rows, one per managed organization; key,
 * code, name and organization are plain strings.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

/** 用户管理机构: a user (sm_user) with the groups it manages. */
public class UserManageVO extends ParentValueObject {

	/**
	 * String key, also reported by getPKFieldName.
	 */
	private String pk_user;

	private String user_code;

	private String user_name;

	private String pk_org;

	/** 管理机构; rows name this user in pk_user. */
	private Set<UserGroupVO> user_group_set;

	public String getPKFieldName() {
		return "pk_user";
	}

	/**
	 * Wraps the group set in a new one-element array on each call; an unset group set appears as a
	 * null element.
	 */
	public Set[] getChildren() {
		return new Set[] { user_group_set };
	}

	public String getPk_user() {
		return pk_user;
	}

	public void setPk_user(String pk_user) {
		this.pk_user = pk_user;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	/**
	 * Returns the stored Set itself, not a copy.
	 */
	public Set<UserGroupVO> getUser_group_set() {
		return user_group_set;
	}

	public void setUser_group_set(Set<UserGroupVO> user_group_set) {
		this.user_group_set = user_group_set;
	}
}
