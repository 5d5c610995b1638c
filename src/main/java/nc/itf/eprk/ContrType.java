package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 缴费类型服务. */
public interface ContrType extends BaseBusiness {
}
