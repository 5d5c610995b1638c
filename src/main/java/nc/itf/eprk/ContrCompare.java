package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 缴费比对服务. */
public interface ContrCompare extends BaseBusiness {
}
