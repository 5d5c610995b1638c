package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 业务操作参照 (eprk_trade_operate). */
public class TradeOperateRefVO extends AbstractRefDataVO {
}
