package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;
import java.util.Map;

import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.KeepVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 人员保留服务. */
public interface Keep extends BaseBusiness {

	/** 按归属规则计算各账户的归属比例: 账户编号 -> Belong_proportionVO; 账户没有归属规则时其归属方法为空. */
	Map calculateVestPercent(Belong_proportionVO[] vos, String pk_org);

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(PersonRefVO person);

	/** 该机构的账户(AccounttypeRefVO). */
	List getAccount(String pk_org);

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 该任务中的人员保留条数. */
	int getKeepCount(String pk_info_manage);

	/** 按选中的信息采集包条数校验能否提交/上报: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount);

	/** 该任务中的一条人员保留信息, 没有时为 null. */
	KeepVO getPersonInfo(String pk_info_manage);
}
