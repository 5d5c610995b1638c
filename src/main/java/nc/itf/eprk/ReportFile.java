package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 报表文件服务. */
public interface ReportFile extends BaseBusiness {
}
