package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 业务类型服务. */
public interface Tradetype extends BaseBusiness {
}
