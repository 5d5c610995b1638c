package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 证件类型服务. */
public interface IdentityType extends BaseBusiness {
}
