package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 自定义字段栏位参照 (eprk_custom_fieldnameref): 主键为 field_name. */
public class Custom_fieldnameRefVO extends AbstractRefDataVO {
}
