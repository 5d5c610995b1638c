/*
 * Reference model for business types read from the view EPRK_V_BUSINESSTYPE_SUP, filtered by group
 * organization. getVO copies the selected row's code, name, table, VO and key field names into a
 * BusinesstypeSupRefVO, or returns null when nothing is selected.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

public class BusinesstypeSupRef extends BaseRefModel {
	private static final long serialVersionUID = -7472000184425718242L;

	public BusinesstypeSupRef() {
		init();
	}

	@Override
	public AbstractRefDataVO createRefDataVO() {
		return new BusinesstypeSupRefVO();
	}

	@Override
	public String[] getFieldCode() {
		return new String[] { "code", "business_name" };
	}

	@Override
	public String[] getFieldName() {
		return new String[] { "业务编码", "业务名称" };
	}

	@Override
	public String getPkFieldCode() {
		return "pk_businesstype";
	}

	@Override
	public String getRefTitle() {
		return "业务类型";
	}

	@Override
	public String getTableName() {
		return "EPRK_V_BUSINESSTYPE_SUP";
	}

	@Override
	public String getWherePart() {
		// Same filter as for plain business types, except that rows with a null pk_orgs also pass.
		// A LIKE test on null never matches, so the explicit null check is what keeps those rows.
		return new StringBuilder(" PK_BUSINESSTYPE not in  ('PlanInfo','Corporation') and (pk_orgs like '%[")
				.append(getClientENV().getValue("group_org")).append("]%' or pk_orgs is null)").toString();
	}

	private void init() {
		// The table, VO and key field columns are hidden from view, but getVO still reads them.
		setHiddenFieldCode(new String[] { getPkFieldCode(), "table_name", "vo_name", "key_field" });
	}

	@Override
	public AbstractRefDataVO getVO() {
		// With no selected key the result is null rather than an empty VO.
		if (this.getPkValue() != null) {
			BusinesstypeSupRefVO vo = new BusinesstypeSupRefVO();
			vo.setPk(this.getPkValue());
			vo.setName((String) this.getValue("business_name"));
			vo.setCode((String) this.getValue("code"));
			vo.setTable_name((String) this.getValue("table_name"));
			vo.setVo_name((String) this.getValue("vo_name"));
			vo.setKey_field((String) this.getValue("key_field"));
			return vo;
		} else {
			return null;
		}
	}

	@Override
	public String getOrderPart() {
		return "";
	}
}
