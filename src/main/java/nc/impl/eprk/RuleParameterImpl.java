package nc.impl.eprk;

import nc.itf.eprk.RuleParameter;

/** 规则参数服务. */
public class RuleParameterImpl extends EprkBusinessImpl implements RuleParameter {
}
