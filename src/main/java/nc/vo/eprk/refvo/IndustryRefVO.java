package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 行业参照 (eprk_industry). */
public class IndustryRefVO extends AbstractRefDataVO {
}
