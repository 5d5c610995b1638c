package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 部门参照 (eprk_corp_dept). */
public class CorpDeptRefVO extends AbstractRefDataVO {
}
