// Stand-in for the gbu platform's query condition: one "field operator value" term of a where clause.
package gbu.vo.foundation.query;

import java.io.Serializable;

public class ConditionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldCode;

	private String fieldName;

	private String operaCode = "=";

	private String operaName;

	private int dataType;

	private String value;

	private RefResultVO refResult;

	public ConditionVO() {
	}

	/** A condition on the item's field, with its default operator. */
	public ConditionVO(QueryConditionVO item) {
		fieldCode = item.getFieldCode();
		fieldName = item.getFieldName();
		dataType = item.getDataType();
		if (item.getOperaVO() != null && item.getOperaVO().length > 0) {
			operaCode = item.getOperaVO()[0].getOperaCode();
			operaName = item.getOperaVO()[0].getOperaName();
		}
	}

	/**
	 * The term with a leading " and ": "in" takes the value as a ready list ('a','b'), "like" matches
	 * within the text, every other operator compares with the value as a quoted literal.
	 */
	public String getSQLStr() {
		String op = operaCode == null ? "=" : operaCode.trim();
		String v = value == null ? "" : value;
		if (op.equalsIgnoreCase("in") || op.equalsIgnoreCase("not in"))
			return " and " + fieldCode + " " + op + " (" + v + ") ";
		String quoted = v.replace("'", "''");
		if (op.equals("#"))
			return " and " + fieldCode + " = '#" + quoted + "#' ";
		if (op.equalsIgnoreCase("like"))
			return " and " + fieldCode + " like '%" + quoted + "%' ";
		return " and " + fieldCode + " " + op + " '" + quoted + "' ";
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getOperaCode() {
		return operaCode;
	}

	public void setOperaCode(String operaCode) {
		this.operaCode = operaCode;
	}

	public String getOperaName() {
		return operaName;
	}

	public void setOperaName(String operaName) {
		this.operaName = operaName;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public RefResultVO getRefResult() {
		return refResult;
	}

	public void setRefResult(RefResultVO refResult) {
		this.refResult = refResult;
	}
}
