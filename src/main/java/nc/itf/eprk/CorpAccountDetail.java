package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 公共账户明细服务. */
public interface CorpAccountDetail extends BaseBusiness {
}
