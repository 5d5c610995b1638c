/*
 * Joins one draw rule to one account type: a key, the owning DrawModeVO and an AccounttypeRefVO,
 * each with a getter and setter. DrawModeVO keeps a set of these rows as its children, and each
 * row points back to that rule object.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.AccounttypeRefVO;

/** 领取规则账户 (eprk_drawmodeaccounttype). */
public class DrawModeAccountTypeVO extends AbstractValueObject {

	private String pk_drawmodeaccounttype;

	/** 领取规则 (the rule row). */
	private DrawModeVO pk_draw_mode;

	private AccounttypeRefVO pk_accounttype;

	/**
	 * Returns pk_drawmodeaccounttype, the key field's exact name.
	 */
	public String getPKFieldName() {
		return "pk_drawmodeaccounttype";
	}

	public String getPk_drawmodeaccounttype() {
		return pk_drawmodeaccounttype;
	}

	public void setPk_drawmodeaccounttype(String pk_drawmodeaccounttype) {
		this.pk_drawmodeaccounttype = pk_drawmodeaccounttype;
	}

	public DrawModeVO getPk_draw_mode() {
		return pk_draw_mode;
	}

	public void setPk_draw_mode(DrawModeVO pk_draw_mode) {
		this.pk_draw_mode = pk_draw_mode;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}
}
