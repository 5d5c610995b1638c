// Stand-in for the gbu platform's query-model drill-through from a result cell.
package gbu.vo.foundation.querymodel;

import java.io.Serializable;

public class PenetrateVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dest_code;

	private String disname;

	private String expression;

	public String getDest_code() {
		return dest_code;
	}

	public void setDest_code(String dest_code) {
		this.dest_code = dest_code;
	}

	public String getDisname() {
		return disname;
	}

	public void setDisname(String disname) {
		this.disname = disname;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
