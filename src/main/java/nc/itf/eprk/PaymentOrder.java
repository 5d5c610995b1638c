package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Payment_orderVO;

/** 支付指令服务. */
public interface PaymentOrder extends BaseBusiness {

	/** 把支付指令从 back_process 所指的环节退回. */
	void back(Payment_orderVO vo, short back_process);

	/** 批量下达支付, 返回处理后的支付指令. */
	Object[] batchPayment(Object[] vos);

	/** 批量生成支付通知. */
	void batchPaymentNotice(Object[] vos);

	/** 确认付款, 付款账户取自 corporation, 返回保存后的支付指令. */
	Payment_orderVO confirmPayment(Payment_orderVO vo, CorporationVO corporation);

	/** 生成所选支付指令的收账通知, 返回生成了通知的支付指令. */
	Payment_orderVO[] createBillCollectorNotice(Object[] vos);

	/** 读取账户管理人返回的文件信息并更新对应单据. */
	void readFileinfos();

	/** 把支付指令发送给托管人. */
	void sendTOTrustee(Payment_orderVO vo);

	/** 保存上传的收账通知回执, 返回保存后的支付指令. */
	Payment_orderVO upBillCollectorNotice(Payment_orderVO vo);

	/** 保存上传的退回通知, 返回保存后的支付指令. */
	Payment_orderVO uploadBackPaynotifi(Payment_orderVO vo);

	/** 保存上传的收账通知, 返回保存后的支付指令. */
	Payment_orderVO uploadBillCollectorNotice(Payment_orderVO vo);

	/** 保存上传的支付通知, 返回保存后的支付指令. */
	Payment_orderVO uploadPaynotifi(Payment_orderVO vo);
}
