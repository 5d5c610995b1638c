package nc.impl.eprk;

import nc.itf.eprk.PaySpecial;
import nc.vo.eprk.Pay_specialVO;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.PersonStatus;

/** 特殊缴费服务: off-cycle contributions of persons in service, kept in the plan or drawing a pension; import 9. */
public class PaySpecialImpl extends ContrBusinessImpl implements PaySpecial {

	public PaySpecialImpl() {
		super("PaySpecial", Pay_specialVO.class, "eprk_pay_special", Contrtype_status.PAYSPECIAL.getShort(), "34", new Short[] {
				PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort(), PersonStatus.RETIR_DRAW.getShort() });
	}
}
