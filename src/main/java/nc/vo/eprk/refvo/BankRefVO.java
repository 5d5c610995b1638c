package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 银行参照 (eprk_bank). */
public class BankRefVO extends AbstractRefDataVO {
}
