package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.Balance_contrVO;

/** 余额缴费服务. */
public interface BalanceContr extends BaseBusiness {

	/** 处理上传的余额缴费文件. */
	void process(Balance_contrVO vo, byte[] bytes);
}
