/*
 * Extends mailbox reference data with connection settings: password, server and port, each a
 * String with plain getters and setters.
 */
package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 邮箱参照 (eprk_email). */
public class EmailRefVO extends AbstractRefDataVO {

	private String password;

	private String server;

	private String email_port;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * The port is a String, so a caller needing a number must parse it.
	 */
	public String getEmail_port() {
		return email_port;
	}

	public void setEmail_port(String email_port) {
		this.email_port = email_port;
	}
}
