package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 行业服务. */
public interface Industry extends BaseBusiness {
}
