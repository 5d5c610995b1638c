package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 自定义参照 (eprk_custom_ref). */
public class Custom_refRefVO extends AbstractRefDataVO {
}
