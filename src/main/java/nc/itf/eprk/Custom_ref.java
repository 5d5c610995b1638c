package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 自定义参照服务. */
public interface Custom_ref extends BaseBusiness {
}
