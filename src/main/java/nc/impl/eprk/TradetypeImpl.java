package nc.impl.eprk;

import gbu.bs.foundation.BaseBusinessImpl;

import nc.itf.eprk.Tradetype;

/** 业务类型服务. */
public class TradetypeImpl extends BaseBusinessImpl implements Tradetype {
}
