package nc.impl.eprk;

import nc.itf.eprk.DrawB;

/** 领取清单服务: the generic queries of the list. */
public class DrawBImpl extends EprkBusinessImpl implements DrawB {
}
