/*
 * One detail line of a draw: org, person, account type and cash amount, with the head's key held
 * as the string pk_draw. Because the line keeps the key rather than the DrawVO object, pk_draw
 * must be set to the head's own pk_draw to tie the line to that head.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 领取清单 (eprk_draw_b). */
public class Draw_bVO extends AbstractValueObject {

	private String pk_draw_b;

	/** 领取 (the head row). */
	private String pk_draw;

	private OrgRefVO pk_org;

	private PersonRefVO pk_person;

	private AccounttypeRefVO pk_accounttype;

	/**
	 * BigDecimal keeps the amount exact. It reads null when unset.
	 */
	private BigDecimal cash;

	/**
	 * Returns pk_draw_b, the key field's exact name.
	 */
	public String getPKFieldName() {
		return "pk_draw_b";
	}

	public String getPk_draw_b() {
		return pk_draw_b;
	}

	public void setPk_draw_b(String pk_draw_b) {
		this.pk_draw_b = pk_draw_b;
	}

	public String getPk_draw() {
		return pk_draw;
	}

	public void setPk_draw(String pk_draw) {
		this.pk_draw = pk_draw;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public BigDecimal getCash() {
		return cash;
	}

	public void setCash(BigDecimal cash) {
		this.cash = cash;
	}
}
