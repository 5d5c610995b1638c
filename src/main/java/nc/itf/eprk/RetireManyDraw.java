package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.util.List;

import nc.vo.eprk.PlanVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 退休领取服务. */
public interface RetireManyDraw extends BaseBusiness {

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(PersonRefVO person);

	/** 该机构的账户(AccounttypeRefVO). */
	List getAccounttypeVOs(String pk_org);

	/** 按选中的信息采集包条数校验能否提交/上报: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount);

	/** 该账户所属的机构, 没有时为 null. */
	OrgRefVO getOrgRefVOByPkaccounttype(String pk_accounttype);

	/** 集团的年金计划, 没有时为 null. */
	PlanVO getPlanInfo(String pk_group_org);

	/** 该任务中的退休领取信息(RetireManyDrawVO). */
	List getRetireManyDrawInfo(String pk_info_manage);
}
