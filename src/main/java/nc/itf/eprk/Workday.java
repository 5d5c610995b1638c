package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 工作日服务. */
public interface Workday extends BaseBusiness {

	/** 当前工作日(yyyy-MM-dd). */
	String getWorkday();
}
