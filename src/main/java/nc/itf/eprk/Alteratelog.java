package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.AlteratelogVO;

/** 变更日志服务. */
public interface Alteratelog extends BaseBusiness {

	/** 各日志保存的变更前内容(XML 字节), 与 logs 一一对应. */
	List getAllContext(AlteratelogVO[] logs);

	/** 该单据的变更日志(AlteratelogVO), 按变更时间排序. */
	List getDetail(String source_bill_pk);
}
