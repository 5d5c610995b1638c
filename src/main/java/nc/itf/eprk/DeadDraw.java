package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.refvo.PersonRefVO;

/** 死亡领取服务. */
public interface DeadDraw extends BaseBusiness {

	/** 互斥校验: 该人员有其他未完结的业务时返回提示信息, 否则返回空串. */
	String checkMutex(PersonRefVO person);

	/** 按选中的信息采集包条数校验能否提交/上报: 能则返回空串, 否则返回提示信息. */
	String getOperCount(int selectedCount);
}
