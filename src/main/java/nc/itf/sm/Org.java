package nc.itf.sm;

import gbu.itf.foundation.BaseBusiness;

/** 组织服务. */
public interface Org extends BaseBusiness {
}
