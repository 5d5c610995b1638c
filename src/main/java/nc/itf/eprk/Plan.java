package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.PlanVO;

/** 年金计划服务. */
public interface Plan extends BaseBusiness {

	/** 该机构下有未退回的退休支付的机构. */
	List HasUnBackRetirePay(String pk_org);

	/** 确认计划, 返回保存后的计划. */
	PlanVO affirm(PlanVO vo);

	/** 切换计划的数据状态, 返回保存后的计划. */
	PlanVO changeDataStatus(PlanVO vo);

	/** 新的申请编号. */
	String getApply_no();

	/** 该机构下需要提交的计划数. */
	int getSubmitPlanNum(String pk_org);

	/** 集团的年金计划, 没有时为 null. */
	PlanVO queryPlanVO(String pk_group_org);
}
