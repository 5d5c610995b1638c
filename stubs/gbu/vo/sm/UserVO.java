// Stand-in for the gbu platform's user: one row of sm_user, with the mail and identity data the screens prefill.
package gbu.vo.sm;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 用户 (sm_user). */
public class UserVO extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	private String pk_user;

	private String user_code;

	private String user_name;

	private String pk_org;

	private Short user_role;

	private String tel_no;

	private Identity_typeRefVO pk_identity_type;

	private String identity_no;

	private String email;

	private String email_password;

	private String email_srv_addr;

	private String email_srv_port;

	public String getPKFieldName() {
		return "pk_user";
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

	public Short getUser_role() {
		return user_role;
	}

	public void setUser_role(Short user_role) {
		this.user_role = user_role;
	}

	public String getTel_no() {
		return tel_no;
	}

	public void setTel_no(String tel_no) {
		this.tel_no = tel_no;
	}

	public Identity_typeRefVO getPk_identity_type() {
		return pk_identity_type;
	}

	public void setPk_identity_type(Identity_typeRefVO pk_identity_type) {
		this.pk_identity_type = pk_identity_type;
	}

	public String getIdentity_no() {
		return identity_no;
	}

	public void setIdentity_no(String identity_no) {
		this.identity_no = identity_no;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail_password() {
		return email_password;
	}

	public void setEmail_password(String email_password) {
		this.email_password = email_password;
	}

	public String getEmail_srv_addr() {
		return email_srv_addr;
	}

	public void setEmail_srv_addr(String email_srv_addr) {
		this.email_srv_addr = email_srv_addr;
	}

	public String getEmail_srv_port() {
		return email_srv_port;
	}

	public void setEmail_srv_port(String email_srv_port) {
		this.email_srv_port = email_srv_port;
	}
}
