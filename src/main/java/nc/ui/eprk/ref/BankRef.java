/*
 * Reference model for choosing an opening bank from eprk_bank, showing bank code and name with the
 * pk_bank key hidden.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.BankRefVO;

public class BankRef extends BaseRefModel {
	public BankRef() {
		setDefaultFieldCount(2);

		// getPkFieldCode is an overridden method called from the constructor; it returns a
		// constant, so it does not depend on any field being set yet.
		setHiddenFieldCode(new String[] { getPkFieldCode() });
	}
	@Override
	public AbstractRefDataVO createRefDataVO() {
		return new BankRefVO();
	}

	@Override
	public String[] getFieldCode() {
		return new String[] { "bank_code", "bank_name" };
	}

	@Override
	public String[] getFieldName() {
		return new String[] { "银行编码", "银行名称" };
	}

	@Override
	public String getPkFieldCode() {
		return "pk_bank";
	}

	@Override
	public String getRefTitle() {
		return "开户银行参照信息表";
	}

	@Override
	public String getTableName() {
		return "eprk_bank";
	}

	@Override
	public String getRefCodeField() {
		return "bank_code";
	}

	@Override
	public String getRefNameField() {
		return "bank_name";
	}

}
