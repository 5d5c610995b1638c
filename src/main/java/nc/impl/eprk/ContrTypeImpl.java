package nc.impl.eprk;

import gbu.bs.foundation.BaseBusinessImpl;

import nc.itf.eprk.ContrType;

/** 缴费类型服务. */
public class ContrTypeImpl extends BaseBusinessImpl implements ContrType {
}
