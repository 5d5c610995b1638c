package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 新增人员服务. */
public interface Person extends BaseBusiness {

	/** 校验该人员所需的规则参数是否已设置, 缺少时返回提示信息, 否则返回空串. */
	String checkRuleParamHasSet(PersonVO vo);

	/** 集团内与该证件类型、证件号码(18 位证件号取前 17 位比较)相同的人员. */
	List checkSamePerson(String pk_group_org, String pk_identity_type, String identityNO17);

	/** 集团内除 pk_person 外与该证件类型、证件号码相同的人员. */
	List checkSamePerson(String pk_group_org, String pk_person, String name, String pk_identity_type, String identityNO17);

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 这些信息采集包中人员的缴费记录条数. */
	int getContr(Object[] infos);

	/** 名称为 name 的证件类型. */
	Identity_typeRefVO getIdentityTypeRefVO(String name);

	/** 该机构所属集团的投资组合分配(Invest_assignVO). */
	List getInvestAssignInfo(String pk_org);

	/** 按选中的信息采集包条数校验能否提交/上报: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount);

	/** 集团的年金计划, 没有时为 null. */
	PlanVO getPlanInfo(String pk_group_org);
}
