package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 领取服务. */
public interface Draw extends BaseBusiness {
}
