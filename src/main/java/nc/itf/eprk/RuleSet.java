package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.refvo.PlanRefVO;

/** 规则设置服务. */
public interface RuleSet extends BaseBusiness {

	/** 当前登录机构所属集团的年金计划, 没有时为 null. */
	PlanRefVO getGroupPlanRef();

	/** 该机构在该级别下解析顺序在 parse_order 之前(为 null 时全部)的规则参数. */
	Rule_setVO[] getPreParameters(String pk_org, Integer parse_order, Short rule_level);
}
