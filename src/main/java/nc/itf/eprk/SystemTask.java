package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 系统任务服务. */
public interface SystemTask extends BaseBusiness {

	/** 最大的系统任务号. */
	int getMaxSystemTaskID();
}
