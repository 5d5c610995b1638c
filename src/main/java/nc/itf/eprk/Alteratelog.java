package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.AlteratelogVO;

/** 变更日志服务. */
public interface Alteratelog extends BaseBusiness {

	/** 各日志(带保存的变更后内容, XML 字节), 与 logs 一一对应. */
	List getAllContext(AlteratelogVO[] logs);

	/** 该单据的变更日志(AlteratelogVO), 按变更时间排序. */
	List getDetail(String source_bill_pk);

	/** 记下一条变更日志: 保存变更的服务在保存后调用, vo 为保存后的单据. */
	AlteratelogVO writeLog(Object vo);
}
