package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 银行服务. */
public interface Bank extends BaseBusiness {
}
