/*
 * One mailbox setting per row: address, name, password and its re-entered copy, server, port, a
 * type and two status shorts, each with a plain getter and setter. password and repassword are
 * separate fields, and nothing in this class compares them.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 邮箱 (eprk_email). */
public class EmailVO extends AbstractValueObject {

	private String pk_email;

	private String pk_org;

	private String address;

	private String name;

	private String password;

	private String repassword;

	private String server;

	/**
	 * Kept as a string, so a non-numeric port is stored as given and must be parsed before use.
	 */
	private String email_port;

	/** Email_type. */
	private Short email_type;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Returns pk_email, the key field's exact name.
	 */
	public String getPKFieldName() {
		return "pk_email";
	}

	public String getPk_email() {
		return pk_email;
	}

	public void setPk_email(String pk_email) {
		this.pk_email = pk_email;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRepassword() {
		return repassword;
	}

	public void setRepassword(String repassword) {
		this.repassword = repassword;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getEmail_port() {
		return email_port;
	}

	public void setEmail_port(String email_port) {
		this.email_port = email_port;
	}

	public Short getEmail_type() {
		return email_type;
	}

	public void setEmail_type(Short email_type) {
		this.email_type = email_type;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public Short getDatastatus() {
		return datastatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
