package nc.impl.eprk;

import nc.itf.eprk.InvestComb;

/** 投资组合服务. */
public class InvestCombImpl extends EprkBusinessImpl implements InvestComb {
}
