// Stand-in for the gbu platform's query-model definition: parameters, queries, result components and output settings.
package gbu.vo.foundation.querymodel;

import java.io.Serializable;
import java.util.Map;

public class FormatDefVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String name;

	/** class name of a ParamRepair run on the parameter values before the query */
	private String paramRepairClass;

	private ParamVO[] params;

	private QueryVO[] quote_querys;

	private ComponentVO[] components;

	/** output property name -> value */
	private Map output_param;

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

	public String getParamRepairClass() {
		return paramRepairClass;
	}

	public void setParamRepairClass(String paramRepairClass) {
		this.paramRepairClass = paramRepairClass;
	}

	public ParamVO[] getParams() {
		return params;
	}

	public void setParams(ParamVO[] params) {
		this.params = params;
	}

	public QueryVO[] getQuote_querys() {
		return quote_querys;
	}

	public void setQuote_querys(QueryVO[] quote_querys) {
		this.quote_querys = quote_querys;
	}

	public ComponentVO[] getComponents() {
		return components;
	}

	public void setComponents(ComponentVO[] components) {
		this.components = components;
	}

	public Map getOutput_param() {
		return output_param;
	}

	public void setOutput_param(Map output_param) {
		this.output_param = output_param;
	}
}
