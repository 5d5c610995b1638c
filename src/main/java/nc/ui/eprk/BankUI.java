/*
 * Bank-information maintenance screen whose new form objects are BankVO rows already tied to the
 * current organisation's key.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;

import nc.itf.eprk.Bank;
import nc.vo.eprk.BankVO;

/**
 * 银行信息维护
 */
public class BankUI extends BaseManagerUI {

	public BankUI() {
		super();
	}

	public Bank bank;

	@Override
	public Object newFormObject() {
		BankVO vo = new BankVO();
		vo.setPk_org(this.getClientENV().getCurOrg().getPk());
		return vo;
	}


}
