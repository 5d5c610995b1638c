package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.refvo.PersonRefVO;

/** 保留账户缴费服务. */
public interface KeepContr extends BaseBusiness {

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(PersonRefVO person);

	/** 按选中的信息采集包条数校验能否提交/上报: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount);

	/** 同一任务中该人员的该账户还没有缴费信息时为 true. */
	boolean notAccounttype(String pk_person, String pk_info_manage, String acc_code);
}
