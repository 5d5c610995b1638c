/*
 * Reference model for enterprises in eprk_corporation, showing number and name while hiding the
 * key, pk_org and account_corp_no. getVO returns a CorporationRefVO for a non-blank selected key
 * and null otherwise.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.CorporationRefVO;

import org.apache.commons.lang.StringUtils;

public class CorporationRef extends BaseRefModel {

	public CorporationRef() {
		setDefaultFieldCount(2);
		// Passes this class's own getHiddenFieldCode result to the setter, so the key, pk_org and
		// account_corp_no are hidden.
		setHiddenFieldCode(getHiddenFieldCode());
	}

	public AbstractRefDataVO createRefDataVO() {
		return new CorporationRefVO();
	}

	public String[] getFieldCode() {
		return new String[] { "corp_no", "name" };
	}

	public String[] getFieldName() {
		return new String[] { "机构编号", "单位名称", "账管机构编号" };
	}

	public String getPkFieldCode() {
		return "pk_corporation";
	}

	public String getRefTitle() {
		return "企业基本信息";
	}

	public String getTableName() {
		// The derived table also selects pk_org and account_corp_no, beyond the two shown columns,
		// so getVO can read account_corp_no.
		return "(select name,     corp_no,     pk_org,     pk_corporation,\t\taccount_corp_no     from eprk_corporation) ";
	}

	@Override
	public String[] getHiddenFieldCode() {
		return new String[] { "pk_corporation", "pk_org", "account_corp_no" };
	}

	@Override
	public AbstractRefDataVO getVO() {
		// isNotBlank treats a null, empty or whitespace-only key as no selection, which gives
		// null.
		if (StringUtils.isNotBlank(getPkValue())) {
			CorporationRefVO vo = new CorporationRefVO();
			vo.setPk(getPkValue());
			// corp_no fills both the generic code and the corp_no field.
			vo.setCode((String) getValue("corp_no"));
			vo.setName((String) getValue("name"));
			vo.setCorp_no((String) getValue("corp_no"));
			vo.setAccount_corp_no((String) getValue("account_corp_no"));
			return vo;
		} else {
			return null;
		}
	}

}
