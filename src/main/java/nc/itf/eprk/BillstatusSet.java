package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.Billstatus_setVO;
import nc.vo.eprk.refvo.PlanRefVO;

/** 单据状态设置服务. */
public interface BillstatusSet extends BaseBusiness {

	/** 设置已被使用、不允许修改时抛出 BusinessException. */
	void canEdit(Billstatus_setVO vo);

	/** 当前登录机构所属集团的年金计划, 没有时为 null. */
	PlanRefVO getGroupPlanRef();
}
