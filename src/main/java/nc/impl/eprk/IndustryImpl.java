package nc.impl.eprk;

import gbu.bs.foundation.BaseBusinessImpl;

import nc.itf.eprk.Industry;

/** 行业服务. */
public class IndustryImpl extends BaseBusinessImpl implements Industry {
}
