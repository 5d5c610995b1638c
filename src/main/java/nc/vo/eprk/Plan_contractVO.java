/*
 * Holds one plan contract: its plan reference, its organization key, its effective and expiry
 * dates as strings, and the contract file as a name, a byte array and a stored path. Nothing here
 * checks that the expiry date falls after the effective date.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PlanRefVO;

/** 计划合同 (eprk_plan_contract). */
public class Plan_contractVO extends AbstractValueObject {

	private String pk_plan_contract;

	/**
	 * Plan reference, held as a PlanRefVO rather than a key string, while pk_org in this class is
	 * a bare String.
	 */
	private PlanRefVO pk_plan;

	private String pk_org;

	private String contract_effect_date;

	private String contract_expiry_date;

	private String contract_file_name;

	private byte[] contract_file_bytes;

	/** 合同文件 in the server file store. */
	private String contract_file_path;

	public String getPKFieldName() {
		return "pk_plan_contract";
	}

	public String getPk_plan_contract() {
		return pk_plan_contract;
	}

	public void setPk_plan_contract(String pk_plan_contract) {
		this.pk_plan_contract = pk_plan_contract;
	}

	public PlanRefVO getPk_plan() {
		return pk_plan;
	}

	public void setPk_plan(PlanRefVO pk_plan) {
		this.pk_plan = pk_plan;
	}

	public String getPk_org() {
		return pk_org;
	}

	public void setPk_org(String pk_org) {
		this.pk_org = pk_org;
	}

	public String getContract_effect_date() {
		return contract_effect_date;
	}

	public void setContract_effect_date(String contract_effect_date) {
		this.contract_effect_date = contract_effect_date;
	}

	public String getContract_expiry_date() {
		return contract_expiry_date;
	}

	public void setContract_expiry_date(String contract_expiry_date) {
		this.contract_expiry_date = contract_expiry_date;
	}

	public String getContract_file_name() {
		return contract_file_name;
	}

	public void setContract_file_name(String contract_file_name) {
		this.contract_file_name = contract_file_name;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller that writes into it changes this
	 * object's contents. setContract_file_bytes likewise keeps the caller's array rather than
	 * copying it.
	 */
	public byte[] getContract_file_bytes() {
		return contract_file_bytes;
	}

	public void setContract_file_bytes(byte[] contract_file_bytes) {
		this.contract_file_bytes = contract_file_bytes;
	}

	public String getContract_file_path() {
		return contract_file_path;
	}

	public void setContract_file_path(String contract_file_path) {
		this.contract_file_path = contract_file_path;
	}
}
