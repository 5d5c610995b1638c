package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 计划合同服务. */
public interface PlanContract extends BaseBusiness {
}
