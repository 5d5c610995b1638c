package nc.impl.eprk;

import gbu.bs.foundation.BaseBusinessImpl;

import nc.itf.eprk.Level;

/** 职级服务. */
public class LevelImpl extends BaseBusinessImpl implements Level {
}
