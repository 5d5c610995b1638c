/*
 * Acts as a reference (picker) model for choosing workflow execution steps. Rows come from a
 * workflow-execute view joined with sm_org, and only the step name and org name are displayed.
 * When a row is selected, getVO turns its values into a Workflow_executeRefVO that carries nested
 * trade-operate and org reference VOs.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.TradeOperateRefVO;
import nc.vo.eprk.refvo.Workflow_executeRefVO;

/**
 * 流程步骤节点参照
 *
 */
public class Workflow_executeRef extends BaseRefModel{

	public Workflow_executeRef() {
		// getVO reads pk_org, pk_businesstype, pk_trade_operate and operate_code by field code, so they must stay
		// listed here even though they are not displayed.
		this.setHiddenFieldCode(new String[]{
				getPkFieldCode(),
				"pk_org",
				"group_org",
				"pk_businesstype",
				"pk_trade_operate",
				"operate_code"
		});
	}
	@Override
	public AbstractRefDataVO createRefDataVO() {
		return new Workflow_executeRefVO();
	}

	@Override
	public String[] getFieldCode() {
		return new String[]{"operate_name","org_name"};
	}

	@Override
	public String[] getFieldName() {
		return new String[]{"操作步骤","机构名称"};
	}

	public String getPkFieldCode() {
		return " pk_workflow_execute ";
	}

	@Override
	public String getRefTitle() {
		return "流程步骤选择";
	}

	/**
	 * The comma join with a where clause is an inner join, so execution rows whose pk_org has no
	 * sm_org match never appear.
	 */
	@Override
	public String getTableName() {
		//将org_name一起查询出来
		return " (select t.*,s.org_name from eprk_view_workflow_execute t ,sm_org s where t.pk_org = s.pk_org) ";
	}
	@Override
	public AbstractRefDataVO getVO() {
		// Returns null when no row is selected.
		if(this.getPkValue()!=null){
			Workflow_executeRefVO vo = (Workflow_executeRefVO) this.createRefDataVO();
			vo.setPk(this.getPkValue());
			// The code and name slots take the two displayed columns, not an actual code.
			vo.setCode((String)this.getValue("operate_name"));
			vo.setName((String)this.getValue("org_name"));
			
			// operate_name is reused here as the trade operate's name.
			TradeOperateRefVO traderefvo = new TradeOperateRefVO();
			traderefvo.setPk((String)this.getValue("pk_trade_operate"));
			traderefvo.setCode((String)this.getValue("operate_code"));
			traderefvo.setName((String)this.getValue("operate_name"));
			vo.setPk_trade_operate(traderefvo);
			
			OrgRefVO pk_org = new OrgRefVO();
			pk_org.setPk((String)this.getValue("pk_org"));
			pk_org.setName((String)this.getValue("org_name"));
			vo.setPk_org(pk_org);
			
			vo.setPk_businesstype((String)this.getValue("pk_businesstype"));
			return vo;
		}
		return null;
	}

}
