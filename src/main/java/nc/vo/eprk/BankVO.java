/*
 * Value object for one row of eprk_bank, holding a code, a name and an owning organisation pk.
 * Other VOs refer to it through BankRefVO.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 银行 (eprk_bank). */
public class BankVO extends AbstractValueObject {

	private String pk_bank;

	private String bank_code;

	private String bank_name;

	/**
	 * Plain pk string rather than an OrgRefVO, so no organisation object is reachable from here.
	 */
	private String pk_org;

	public String getPKFieldName() {
		return "pk_bank";
	}

	public String getPk_bank() {
		return pk_bank;
	}

	public void setPk_bank(String pk_bank) {
		this.pk_bank = pk_bank;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}
}
