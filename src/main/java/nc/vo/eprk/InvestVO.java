/*
 * Links a person head row to an investment combination reference with a percentage share. The
 * pk_person field carries the PersonVO object itself, so this row reaches its head directly rather
 * than through a key string.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.InvestCombRefVO;

/** 人员投资 (eprk_invest). */
public class InvestVO extends AbstractValueObject {

	private String pk_invest;

	/** 人员 (the head row). */
	private PersonVO pk_person;

	private InvestCombRefVO pk_invest_comb;

	private BigDecimal invest_percent;

	public String getPKFieldName() {
		return "pk_invest";
	}

	public String getPk_invest() {
		return pk_invest;
	}

	public void setPk_invest(String pk_invest) {
		this.pk_invest = pk_invest;
	}

	public PersonVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonVO pk_person) {
		this.pk_person = pk_person;
	}

	public InvestCombRefVO getPk_invest_comb() {
		return pk_invest_comb;
	}

	public void setPk_invest_comb(InvestCombRefVO pk_invest_comb) {
		this.pk_invest_comb = pk_invest_comb;
	}

	public BigDecimal getInvest_percent() {
		return invest_percent;
	}

	/**
	 * Stored as given, with no scale or range applied here.
	 */
	public void setInvest_percent(BigDecimal invest_percent) {
		this.invest_percent = invest_percent;
	}
}
