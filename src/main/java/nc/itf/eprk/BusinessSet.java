package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.Business_setVO;

/** 业务设置服务. */
public interface BusinessSet extends BaseBusiness {

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 该机构及下属机构中录入状态的新增人员信息采集包个数. */
	int getPersonInfo(String pk_org);
}
