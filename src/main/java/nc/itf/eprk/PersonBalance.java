package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 个人余额服务. */
public interface PersonBalance extends BaseBusiness {
}
