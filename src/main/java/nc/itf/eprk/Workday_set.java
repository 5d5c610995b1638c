package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 工作日设置服务. */
public interface Workday_set extends BaseBusiness {
}
