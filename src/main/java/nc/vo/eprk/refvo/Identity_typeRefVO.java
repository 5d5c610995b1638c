package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 证件类型参照 (eprk_identity_type). */
public class Identity_typeRefVO extends AbstractRefDataVO {
}
