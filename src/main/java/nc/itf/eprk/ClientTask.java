package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.Client_taskVO;

/** 客户端任务服务. */
public interface ClientTask extends BaseBusiness {

	/** 任务的错误文件. */
	byte[] downloadErrFile(Client_taskVO vo);

	/** 任务执行时的异常. */
	Throwable lookException(Client_taskVO vo);
}
