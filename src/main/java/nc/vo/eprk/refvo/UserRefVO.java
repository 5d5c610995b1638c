package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 操作员参照 (sm_user). */
public class UserRefVO extends AbstractRefDataVO {
}
