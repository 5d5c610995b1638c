package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

/** 信息采集包服务. */
public interface InfoManage extends BaseBusiness {

	/** 该信息采集包的清单导出数据. */
	List getExportList(String pk_info_manage, String businesstype);
}
