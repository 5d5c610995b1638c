package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 参照型自定义字段参照 (eprk_custom_field): 编码为 field_name. */
public class Custom_fieldRefVO extends AbstractRefDataVO {
}
