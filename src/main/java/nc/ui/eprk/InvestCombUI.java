/*
 * Maintains investment-combination records for the current org under the group plan. New records
 * are seeded from the client's current org and the service's plan. Listing is limited to the
 * client's group_org. Deletion asks for confirmation and then re-queries.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.vo.eprk.refvo.OrgRefVO;

import nc.itf.eprk.InvestComb;
import nc.vo.eprk.Invest_combVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.PlanRefVO;

public class InvestCombUI extends BaseManagerUI {
	
	public InvestComb investComb;
	
	PersonVO fromvo = new PersonVO();
	
	String condtion = "";

	public Object newFormObject() {
		Invest_combVO vo = new Invest_combVO();
		OrgRefVO orgRefVO = new OrgRefVO();
		orgRefVO.setPk(getClientENV().curOrg.getPk());
		orgRefVO.setCode(getClientENV().curOrg.getCode());
		orgRefVO.setName(getClientENV().curOrg.getName());
		vo.setPk_org(orgRefVO);
		PlanRefVO planRefVO = new PlanRefVO();
		planRefVO = investComb.getGroupPlanRef();
		vo.setPk_plan(planRefVO);
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		return vo;
	}

	@Override
	public void init() {
		super.init();
		// The sub-org subquery is built only while condtion is empty, so a repeated init does not
		// append it twice.
		if (this.condtion == null || condtion.equals(""))
			getCondtionCorp();
	}

	
	public String getInitWhere() {
		String group_org = (String) getClientENV().getValue("group_org");
		StringBuffer initSql = new StringBuffer();
		initSql.append(new StringBuilder("pk_org = '").append(group_org).append("'").toString());
		return initSql.toString();
	}

	private void getCondtionCorp() {
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
				+ getClientENV().getPk_org()
				+ "' and sub.billstatus = "
				+ Billstatus.BACK.getShort();
	}

	@Override
	public void onDelete() {
		Object[] vos = getBillTable().getSelectedObjects();
		if (0 == vos.length)
			return;
		// A single selection asks a plain question, while several selections include the record
		// count. A result of 0 triggers deleteAll with all the selected objects. The list is
		// re-queried whatever the answer.
		int ret = show_YESNO_DLG(vos.length == 1?"是否确认删除":new StringBuilder("是否确认删除").append(vos.length).append("条记录").toString());
		if (0 == ret) {
			process("deleteAll", new Object[] { vos });
		}
		onQuery();
	}
	
}
