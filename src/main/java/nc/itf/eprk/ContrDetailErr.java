package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 缴费明细错误服务. */
public interface ContrDetailErr extends BaseBusiness {
}
