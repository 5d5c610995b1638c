package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.PayorderVO;

/** 付款指令服务. */
public interface Payorder extends BaseBusiness {

	/** 确认付款指令并保存确认文件. */
	void affirm(PayorderVO vo, byte[] bytes);

	/** 付款指令文件. */
	byte[] download(PayorderVO vo);
}
