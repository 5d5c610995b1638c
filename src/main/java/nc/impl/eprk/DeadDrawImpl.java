package nc.impl.eprk;

import nc.itf.eprk.DeadDraw;

/**
 * 死亡领取服务 as the draw screens of collection packages call it (the mutual-exclusion check, the count of tasks,
 * queries: InfoBusinessImpl). Declaration for those screens; the service of its own screen is area H2's.
 */
public class DeadDrawImpl extends InfoBusinessImpl implements DeadDraw {
}
