/*
 * Reference row for a workflow execution step. It links to its trade operation through a
 * TradeOperateRefVO and to its organisation through an OrgRefVO, and keeps the business type only
 * as a String key. Getters and setters store and return the values unchanged.
 */
package nc.vo.eprk.refvo;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

/** 流程执行步骤参照 (eprk_view_workflow_execute). */
public class Workflow_executeRefVO extends AbstractRefDataVO {

	private TradeOperateRefVO pk_trade_operate;

	private OrgRefVO pk_org;

	private String pk_businesstype;

	public TradeOperateRefVO getPk_trade_operate() {
		return pk_trade_operate;
	}

	public void setPk_trade_operate(TradeOperateRefVO pk_trade_operate) {
		this.pk_trade_operate = pk_trade_operate;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getPk_businesstype() {
		return pk_businesstype;
	}

	public void setPk_businesstype(String pk_businesstype) {
		this.pk_businesstype = pk_businesstype;
	}
}
