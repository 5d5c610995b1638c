package nc.impl.eprk;

import nc.itf.eprk.KeepContr;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.PersonStatus;

/** 保留账户缴费服务: contributions of persons kept in the plan, into personal accounts (4…) only; import 17. */
public class KeepContrImpl extends ContrBusinessImpl implements KeepContr {

	public KeepContrImpl() {
		super("KeepContr", Contr_listVO.class, "eprk_contr_list", Contrtype_status.KEEPCONTR.getShort(), "4", new Short[] { PersonStatus.PLAN_KEEP
				.getShort() });
	}
}
