package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 余额服务. */
public interface Balance extends BaseBusiness {

	/** 读取账户管理人返回的文件信息并更新对应单据. */
	void readFileinfos();
}
