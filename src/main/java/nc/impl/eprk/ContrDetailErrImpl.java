package nc.impl.eprk;

import nc.itf.eprk.ContrDetailErr;

/** 缴费计算错误日志服务: the logs caculateByMonth writes, listed and exported by the screen. */
public class ContrDetailErrImpl extends EprkBusinessImpl implements ContrDetailErr {
}
