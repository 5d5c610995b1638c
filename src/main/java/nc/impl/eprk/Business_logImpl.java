package nc.impl.eprk;

import nc.itf.eprk.Business_log;

/** 业务日志服务. */
public class Business_logImpl extends EprkBusinessImpl implements Business_log {
}
