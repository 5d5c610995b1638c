/*
 * Lookup model for the eprk_trade_operate table. Rows are keyed by pk_trade_operate, shown as code
 * and name columns under the title 业务操作, and each picked row becomes a TradeOperateRefVO.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.TradeOperateRefVO;

/**
 * 业务操作参照 (eprk_trade_operate).
 */
public class TradeOperateRef extends BaseRefModel {

	/**
	 * Hides the key column through getPkFieldCode, so changing the key name there also changes
	 * which column is hidden.
	 */
	public TradeOperateRef() {
		setHiddenFieldCode(new String[] { getPkFieldCode() });
	}

	public String[] getFieldCode() {
		return new String[] { "operate_code", "operate_name" };
	}

	/**
	 * Labels pair with getFieldCode by position: index 0 is operate_code, index 1 is operate_name.
	 */
	public String[] getFieldName() {
		return new String[] { "操作编码", "操作名称" };
	}

	public String getPkFieldCode() {
		return "pk_trade_operate";
	}

	public String getRefTitle() {
		return "业务操作";
	}

	public String getTableName() {
		return "eprk_trade_operate";
	}

	public AbstractRefDataVO createRefDataVO() {
		return new TradeOperateRefVO();
	}
}
