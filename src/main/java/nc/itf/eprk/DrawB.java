package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 领取明细服务. */
public interface DrawB extends BaseBusiness {
}
