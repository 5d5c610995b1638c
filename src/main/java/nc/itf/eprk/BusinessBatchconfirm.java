package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 业务批量确认服务. */
public interface BusinessBatchconfirm extends BaseBusiness {

	/** 批量确认所选的业务确认记录, 返回确认后的记录. */
	Object[] batchConfirm(Object[] vos);

	/** 查询这些记录中已确认成功的业务. */
	void querySeccessConfirmed(Object[] vos);

	/** 读取账户管理人返回的文件信息并更新对应单据. */
	void readFileinfos();
}
