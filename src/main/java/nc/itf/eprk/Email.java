package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 邮箱服务. */
public interface Email extends BaseBusiness {
}
