package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 规则参数服务. */
public interface RuleParameter extends BaseBusiness {
}
