package nc.impl.eprk;

import gbu.bs.foundation.BaseBusinessImpl;

import nc.itf.eprk.IdentityType;

/** 证件类型服务. */
public class IdentityTypeImpl extends BaseBusinessImpl implements IdentityType {
}
