// Stand-in for the gbu platform's query panel item: a field, its operators and the value read from its component.
package gbu.vo.foundation.query;

import gbu.ui.foundation.beans.UIRefPane;

import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.springframework.core.enums.LabeledEnum;

public class QueryConditionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** e.g. "vo.pk_org" */
	private String fieldCode;

	private String fieldName;

	private int dataType;

	private Boolean ifMust = Boolean.FALSE;

	/** the operators offered; the first is the default */
	private OperaVO[] operaVO = new OperaVO[] { new OperaVO("=", "等于") };

	/** the value last read by switchValue, as SQL text (a reference gives its pk) */
	private String value;

	public QueryConditionVO(String fieldCode, String fieldName) {
		this.fieldCode = fieldCode;
		this.fieldName = fieldName;
	}

	/**
	 * Reads the component's value into getValue(): a picker's pk (returned as a RefResultVO), an enum
	 * combo's code, a check box's Y/N, else the text. Returns what was read; null when empty.
	 */
	public Object switchValue(JComponent jc) {
		Object res = null;
		if (jc instanceof UIRefPane) {
			UIRefPane ref = (UIRefPane) jc;
			if (ref.getRefPK() != null) {
				RefResultVO r = new RefResultVO();
				r.setRefPK(ref.getRefPK());
				r.setRefCode(ref.getRefCode());
				r.setRefName(ref.getRefName());
				res = r;
			}
			value = ref.getRefPK();
		} else if (jc instanceof JComboBox) {
			Object item = ((JComboBox) jc).getSelectedItem();
			if (item instanceof LabeledEnum)
				item = ((LabeledEnum) item).getCode();
			value = item == null ? null : item.toString();
			res = value;
		} else if (jc instanceof AbstractButton) {
			value = ((AbstractButton) jc).isSelected() ? "Y" : "N";
			res = value;
		} else if (jc instanceof JTextComponent) {
			value = ((JTextComponent) jc).getText();
			res = value;
		}
		return res;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public Boolean getIfMust() {
		return ifMust;
	}

	public void setIfMust(Boolean ifMust) {
		this.ifMust = ifMust;
	}

	public OperaVO[] getOperaVO() {
		return operaVO;
	}

	public void setOperaVO(OperaVO[] operaVO) {
		this.operaVO = operaVO;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
