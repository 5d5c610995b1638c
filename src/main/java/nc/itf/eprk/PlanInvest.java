package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 计划投资服务. */
public interface PlanInvest extends BaseBusiness {

	/** 服务器当前时间(HH:mm:ss). */
	String getDateTime();
}
