// Stand-in for the gbu platform's query-model result component (a table or a chart).
package gbu.vo.foundation.querymodel;

import java.io.Serializable;
import java.util.Map;

public class ComponentVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String name;

	private int type;

	/** property name -> value */
	private Map attributes;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Map getAttributes() {
		return attributes;
	}

	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}
}
