// Stand-in for the gbu platform's function node registration: one menu entry of the desktop.
package gbu.vo.sm;

import java.io.Serializable;
import java.util.Map;

public class FuncRegisterVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String funCode;

	private String funName;

	private String className;

	private String funGroup;

	/** The node's parameters: funcnode.txt's 5th column, key=value;key=value. */
	private Map nodeMap;

	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getFunGroup() {
		return funGroup;
	}

	public void setFunGroup(String funGroup) {
		this.funGroup = funGroup;
	}

	public Map getNodeMap() {
		return nodeMap;
	}

	public void setNodeMap(Map nodeMap) {
		this.nodeMap = nodeMap;
	}
}
