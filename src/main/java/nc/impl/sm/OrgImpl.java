package nc.impl.sm;

import nc.impl.eprk.EprkBusinessImpl;
import nc.itf.sm.Org;

/** 组织服务. */
public class OrgImpl extends EprkBusinessImpl implements Org {
}
