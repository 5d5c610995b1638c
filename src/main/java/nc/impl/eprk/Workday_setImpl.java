package nc.impl.eprk;

import nc.itf.eprk.Workday_set;

/** 工作期间设置服务. */
public class Workday_setImpl extends EprkBusinessImpl implements Workday_set {
}
