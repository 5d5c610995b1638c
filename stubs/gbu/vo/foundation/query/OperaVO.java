// Stand-in for the gbu platform's query operator: its SQL code ("=", "like", ">=", "in"...) and its name.
package gbu.vo.foundation.query;

import java.io.Serializable;

public class OperaVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String operaCode;

	private String operaName;

	public OperaVO(String operaCode, String operaName) {
		this.operaCode = operaCode;
		this.operaName = operaName;
	}

	public String getOperaCode() {
		return operaCode;
	}

	public String getOperaName() {
		return operaName;
	}
}
