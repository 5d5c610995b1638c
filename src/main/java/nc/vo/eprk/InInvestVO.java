/*
 * Holds one investment line of a transferred-in person: the head row, an investment combination
 * and its percentage.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.InvestCombRefVO;

/** 转入人员投资 (eprk_ininvest). */
public class InInvestVO extends AbstractValueObject {

	private String pk_ininvest;

	/** 转入人员 (the head row). */
	private Person_inVO pk_person_in;

	/**
	 * Held as an InvestCombRefVO reference, not as a key string.
	 */
	private InvestCombRefVO pk_invest_comb;

	/**
	 * A BigDecimal, so it is exact but may be null; compare with compareTo, since equals treats
	 * 0.5 and 0.50 as different.
	 */
	private BigDecimal invest_percent;

	public String getPKFieldName() {
		return "pk_ininvest";
	}

	public String getPk_ininvest() {
		return pk_ininvest;
	}

	public void setPk_ininvest(String pk_ininvest) {
		this.pk_ininvest = pk_ininvest;
	}

	public Person_inVO getPk_person_in() {
		return pk_person_in;
	}

	public void setPk_person_in(Person_inVO pk_person_in) {
		this.pk_person_in = pk_person_in;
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

	public void setInvest_percent(BigDecimal invest_percent) {
		this.invest_percent = invest_percent;
	}
}
