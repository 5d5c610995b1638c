package nc.impl.eprk;

import nc.itf.eprk.KeepPlan;

/** 保留账户转入计划服务. */
public class KeepPlanImpl extends EprkBusinessImpl implements KeepPlan {
}
