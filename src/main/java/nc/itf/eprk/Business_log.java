package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 业务日志服务. */
public interface Business_log extends BaseBusiness {
}
