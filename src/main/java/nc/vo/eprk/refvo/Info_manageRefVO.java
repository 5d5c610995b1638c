package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 信息采集参照 (eprk_info_manage): 编码为流水号. */
public class Info_manageRefVO extends AbstractRefDataVO {
}
