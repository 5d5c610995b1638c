package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.math.BigDecimal;

import nc.vo.eprk.Invest_assignVO;
import nc.vo.eprk.refvo.PlanRefVO;

/** 投资分配服务. */
public interface InvestAssign extends BaseBusiness {

	/** 当前登录机构所属集团的年金计划, 没有时为 null. */
	PlanRefVO getGroupPlanRef();

	/** 同一机构其他投资分配比例之和. */
	BigDecimal getSumPercent(Invest_assignVO vo);

	/** 同一机构已有该投资组合的分配时为 true. */
	boolean isExistInvestComb(Invest_assignVO vo);
}
