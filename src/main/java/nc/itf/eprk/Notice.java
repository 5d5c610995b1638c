package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 公告服务. */
public interface Notice extends BaseBusiness {
}
