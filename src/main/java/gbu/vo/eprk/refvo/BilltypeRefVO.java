package gbu.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 单据类型参照 (eprk_billtype). */
public class BilltypeRefVO extends AbstractRefDataVO {
}
