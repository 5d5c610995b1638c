package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Personinfo_alterVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 员工一般信息变更服务. */
public interface PersoninfoAlter extends BaseBusiness {

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(PersonRefVO person);

	/** 校验该变更单所需的规则参数是否已设置, 缺少时返回提示信息, 否则返回空串. */
	String checkRuleParamHasSet(Personinfo_alterVO vo);

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 人员的自定义项: 每项一个 Map. */
	List getCustomInfo();

	/** 按选中的信息采集包条数校验能否提交/上报: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount);

	/** 集团的年金计划, 没有时为 null. */
	PlanVO getPlanInfo(String pk_group_org);
}
