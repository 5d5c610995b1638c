// Stand-in for the gbu platform's query-model parameter: one input of the parameter panel.
package gbu.vo.foundation.querymodel;

import java.io.Serializable;

public class ParamVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String name;

	/** 0 text, 3 reference (consult_code = ref model class), 4 date (consult_code "日历") */
	private int type;

	private boolean isadded;

	/** =, >=, <= ... */
	private String operate_code;

	private String consult_code;

	private String dependency;

	/** and / or */
	private String relation;

	private boolean isMust;

	private String defaultValue;

	private boolean invisiable;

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

	public boolean isIsadded() {
		return isadded;
	}

	public void setIsadded(boolean isadded) {
		this.isadded = isadded;
	}

	public String getOperate_code() {
		return operate_code;
	}

	public void setOperate_code(String operate_code) {
		this.operate_code = operate_code;
	}

	public String getConsult_code() {
		return consult_code;
	}

	public void setConsult_code(String consult_code) {
		this.consult_code = consult_code;
	}

	public String getDependency() {
		return dependency;
	}

	public void setDependency(String dependency) {
		this.dependency = dependency;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public boolean isIsMust() {
		return isMust;
	}

	public void setIsMust(boolean isMust) {
		this.isMust = isMust;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isInvisiable() {
		return invisiable;
	}

	public void setInvisiable(boolean invisiable) {
		this.invisiable = invisiable;
	}
}
