package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.CorporationVO;

/** 公共账户缴费服务. */
public interface CorpContr extends BaseBusiness {

	/** 该机构的单位信息, 没有时为 null. */
	CorporationVO getAccount_corp(String pk_org);

	/** 该机构所属集团的业务设置, 没有设置时为 null. */
	Business_setVO getBusinessSet(String pk_org);

	/** 按选中的信息采集包条数校验能否提交/上报: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount);

	/** 同一任务中该账户还没有缴费信息时为 true. */
	boolean notAccounttype(String pk_info_manage, String pk_accounttype);
}
