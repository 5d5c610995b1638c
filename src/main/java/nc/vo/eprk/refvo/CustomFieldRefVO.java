package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 自定义字段参照 (eprk_custom_field). */
public class CustomFieldRefVO extends AbstractRefDataVO {
}
