/*
 * Reference model for custom fields in eprk_custom_field, showing custom name and business type
 * with the pk_custom_field key hidden. custom_name serves as both code and name field.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.CustomFieldRefVO;

public class CustomFieldRef extends BaseRefModel {

	private static final long serialVersionUID = -2490456886343339108L;

	public CustomFieldRef() {
		setDefaultFieldCount(2);
		setHiddenFieldCode(new String[] { getPkFieldCode() });
	}

	public AbstractRefDataVO createRefDataVO() {
		return new CustomFieldRefVO();
	}

	public String[] getFieldCode() {
		// The second column shows the raw pk_businesstype value under the 业务类型 heading.
		return new String[] { "custom_name", "pk_businesstype" };
	}

	public String[] getFieldName() {
		return new String[] { "自定义名称", "业务类型" };
	}

	public String getPkFieldCode() {
		return "pk_custom_field";
	}

	public String getRefTitle() {
		return "自定义字段";
	}

	public String getTableName() {
		return "eprk_custom_field";
	}

	public String getRefCodeField() {
		return "custom_name";
	}

	public String getRefNameField() {
		return "custom_name";
	}
}
