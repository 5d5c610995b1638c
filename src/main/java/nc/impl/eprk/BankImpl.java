package nc.impl.eprk;

import gbu.bs.foundation.BaseBusinessImpl;

import nc.itf.eprk.Bank;

/** 银行服务. */
public class BankImpl extends BaseBusinessImpl implements Bank {
}
