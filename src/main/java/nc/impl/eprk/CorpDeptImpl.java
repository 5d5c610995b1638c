package nc.impl.eprk;

import gbu.bs.foundation.BaseBusinessImpl;

import nc.itf.eprk.CorpDept;

/** 企业部门服务. */
public class CorpDeptImpl extends BaseBusinessImpl implements CorpDept {
}
