package nc.impl.eprk;

import gbu.vo.foundation.BusinessException;
import nc.itf.eprk.RuleSet;
import nc.vo.eprk.Rule_setVO;

/** 规则设置服务: only declared here (缴费计算 holds the service); the rule screens' area provides it. */
public class RuleSetImpl extends EprkBusinessImpl implements RuleSet {

	public Rule_setVO[] getPreParameters(String pk_org, Integer parse_order, Short rule_level) {
		throw new BusinessException("规则设置服务由计划与规则模块提供");
	}
}
