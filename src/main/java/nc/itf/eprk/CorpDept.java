package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 企业部门服务. */
public interface CorpDept extends BaseBusiness {
}
