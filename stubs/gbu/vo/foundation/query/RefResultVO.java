// Stand-in for the gbu platform's picked reference in a query condition: pk, code and name of the row.
package gbu.vo.foundation.query;

import java.io.Serializable;

public class RefResultVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String refPK;

	private String refCode;

	private String refName;

	public String getRefPK() {
		return refPK;
	}

	public void setRefPK(String refPK) {
		this.refPK = refPK;
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public String getRefName() {
		return refName;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}
}
