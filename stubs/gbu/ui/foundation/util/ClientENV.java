// Stand-in for the gbu platform's client session: who is signed in, where, and on which work date.
package gbu.ui.foundation.util;

import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import nc.vo.eprk.refvo.UserRefVO;

public class ClientENV {

	private static ClientENV instance = new ClientENV();

	public OrgRefVO curOrg;

	private UserRefVO curUser;

	/** The organisation signed in to; curOrg may be switched for a while, this stays. */
	private String pk_org;

	/** yyyy-MM-dd */
	private String workDate;

	private boolean admin;

	private File userExportDir = new File(System.getProperty("user.home"));

	private Map values = new HashMap();

	public static ClientENV getInstance() {
		return instance;
	}

	public OrgRefVO getCurOrg() {
		return curOrg;
	}

	public void setCurOrg(OrgRefVO curOrg) {
		this.curOrg = curOrg;
	}

	public UserRefVO getCurUser() {
		return curUser;
	}

	public void setCurUser(UserRefVO curUser) {
		this.curUser = curUser;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getWorkDate() {
		return workDate;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public File getUserExportDir() {
		return userExportDir;
	}

	public void setUserExportDir(File userExportDir) {
		this.userExportDir = userExportDir;
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, Object value) {
		values.put(key, value);
	}

	/**
	 * Whether the client runs beside a development server that keeps the bill definitions in its own
	 * clientconfig/ folder; never here: the definitions come through ConfigFactory.
	 */
	public boolean isLocalhost() {
		return false;
	}

	/** The server's configuration folder (config.dir of eprk.properties) as a file: URL. */
	public URL getUrl() {
		try {
			return ConfigFactory.getConfigDir().getAbsoluteFile().toURI().toURL();
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
}
