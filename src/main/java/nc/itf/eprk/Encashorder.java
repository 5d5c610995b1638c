package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.EncashorderVO;

/** 兑付指令服务. */
public interface Encashorder extends BaseBusiness {

	/** 确认兑付指令并保存确认文件. */
	void affirm(EncashorderVO vo, byte[] bytes);

	/** 兑付指令文件. */
	byte[] download(EncashorderVO vo);
}
