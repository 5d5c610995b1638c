package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 业务类型参照 (eprk_tradetype). */
public class TradetypeRefVO extends AbstractRefDataVO {
}
