package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 保留计划服务. */
public interface KeepPlan extends BaseBusiness {
}
