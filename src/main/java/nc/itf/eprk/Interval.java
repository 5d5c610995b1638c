package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;

import nc.vo.eprk.IntervalVO;
import nc.vo.eprk.refvo.PlanRefVO;

/** 间隔设置服务. */
public interface Interval extends BaseBusiness {

	/** 把该间隔设置复制到另一业务类型. */
	void copy(IntervalVO vo, BusinesstypeRefVO businesstype);

	/** 当前登录机构所属集团的年金计划, 没有时为 null. */
	PlanRefVO getGroupPlanRef();

	/** 该业务类型还没有间隔设置时为 true. */
	boolean isBusiness(String pk_businesstype);
}
