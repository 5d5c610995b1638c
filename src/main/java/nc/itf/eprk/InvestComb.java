package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.refvo.PlanRefVO;

/** 投资组合服务. */
public interface InvestComb extends BaseBusiness {

	/** The plan of the signed-in org's group org, or null when it has none. */
	PlanRefVO getGroupPlanRef();

	/** Deletes every given value object in one transaction. */
	void deleteAll(Object[] vos);
}
