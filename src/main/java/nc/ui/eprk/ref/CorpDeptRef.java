/*
 * Reference model for departments in eprk_corp_dept, showing department code and name with the
 * pk_corp_dept key hidden.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.CorpDeptRefVO;

public class CorpDeptRef extends BaseRefModel {

	private static final long serialVersionUID = -2490456886343339108L;

	public CorpDeptRef() {
		// Both declared field codes are visible by default.
		setDefaultFieldCount(2);
		setHiddenFieldCode(new String[] { getPkFieldCode() });
	}

	public AbstractRefDataVO createRefDataVO() {
		return new CorpDeptRefVO();
	}

	public String[] getFieldCode() {
		return new String[] { "dept_code", "dept_name" };
	}

	public String[] getFieldName() {
		return new String[] { "部门编号", "部门名称" };
	}

	public String getPkFieldCode() {
		return "pk_corp_dept";
	}

	public String getRefTitle() {
		return "部门";
	}

	public String getTableName() {
		return "eprk_corp_dept";
	}

	public String getRefCodeField() {
		return "dept_code";
	}

	public String getRefNameField() {
		return "dept_name";
	}
}
