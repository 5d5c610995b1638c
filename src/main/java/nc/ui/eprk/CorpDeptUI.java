/*
 * Form for company department records: new records start empty, the org picker lists sub-orgs of
 * the client's root org whose billstatus is Billstatus.BACK, and the initial query is limited to
 * the client's sub-orgs.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;

import nc.itf.eprk.CorpDept;
import nc.vo.eprk.Corp_deptVO;
import nc.vo.eprk.enumtype.Billstatus;

public class CorpDeptUI extends BaseManagerUI {
	public CorpDept corpDept;

	public Object newFormObject() {
		Corp_deptVO vo = new Corp_deptVO();
		return vo;
	}

	public void init() {
		super.init();
		// 设置已审核的业务单元和参照
		String condtion = new StringBuilder(
        "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '")
        .append(getClientENV().getPk_org()).append("' and sub.billstatus = ")
        .append(Billstatus.BACK.getShort()).toString();
		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent(
				"pk_org");
		orgRef.getRefModel().addWherePart(
				new StringBuilder("pk_org in (").append(condtion).append(")").toString());
	}
	
 /**
  * Clause for the initial query, using the vo alias and the OrgSub entity rather than the view in
  * init, with no billstatus filter.
  */
 public String getInitWhere() {
		String condtion = new StringBuilder(
        " vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '")
        .append(getClientENV().getPk_org()).append("') ").toString();
		return condtion;
	}
}
