package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Person_inVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 人员转入服务. */
public interface PersonIn extends BaseBusiness {

	/** 校验该转入人员所需的规则参数是否已设置, 缺少时返回提示信息, 否则返回空串. */
	String checkRuleParamHasSet(Person_inVO vo);

	/** 集团内与该证件类型、证件号码(18 位证件号取前 17 位比较)相同的人员. */
	List checkSamePerson(String pk_group_org, String pk_identity_type, String identityNO17);

	/** 集团内除 pk_person_in 外与该证件类型、证件号码相同的人员. */
	List checkSamePerson(String pk_group_org, String pk_person_in, String name, String pk_identity_type, String identityNO17);

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 名称为 name 的证件类型. */
	Identity_typeRefVO getIdentityTypeRefVO(String name);

	/** 该机构所属集团的投资组合分配(Invest_assignVO). */
	List getInvestAssignInfo(String pk_org);

	/** 按选中的信息采集包条数校验能否提交/上报: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount);

	/** 集团的年金计划, 没有时为 null. */
	PlanVO getPlanInfo(String pk_group_org);
}
