package nc.impl.eprk;

import nc.itf.eprk.Custom_ref;

/** 自定义参照服务: a reference list (head) saved and deleted with its lines. */
public class Custom_refImpl extends EprkBusinessImpl implements Custom_ref {
}
