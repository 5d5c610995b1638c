package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 职级服务. */
public interface Level extends BaseBusiness {
}
