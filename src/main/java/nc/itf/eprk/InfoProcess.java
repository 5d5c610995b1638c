package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 汇总明细服务. */
public interface InfoProcess extends BaseBusiness {

	/** 该业务类型在该机构执行 operate 后流转到的机构和步骤: {OrgRefVO, TradeOperateRefVO}. */
	Object[] getNextOrgAndOperate(String pk_businesstype, String pk_org, String operate);

	/** 按选中条数和业务类型校验能否审核: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount, String pk_businesstype);
}
