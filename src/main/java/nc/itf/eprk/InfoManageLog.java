package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 信息采集日志服务. */
public interface InfoManageLog extends BaseBusiness {

	/** 该日志的附件. */
	byte[] getAccessoriesFromDir(String pk_info_manage_log);
}
