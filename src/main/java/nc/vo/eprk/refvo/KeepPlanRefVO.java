/*
 * Holds the display data of one keep-plan reference row on top of AbstractRefDataVO: the in_
 * plan's code and name, the keep plan's name, the in_ trustee, assignee, admin and org names, and
 * the account's bank, branch, province, city, name and code. Only the opening bank is a nested
 * BankRefVO; each of the other thirteen properties is a String that callers read as shown text.
 * Each getter returns its field as set and each setter stores its argument unchanged with no
 * check, so null and empty values pass through.
 */
package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 保留账户计划参照 (eprk_keep_plan). */
public class KeepPlanRefVO extends AbstractRefDataVO {

	/** 转入账户开户银行 */
	private BankRefVO in_acc_bank;

	private String in_plan_code;

	private String in_plan_name;

	/**
	 * The keep plan's own name, kept apart from in_plan_name.
	 */
	private String keep_plan_name;

	private String in_trustee_name;

	private String in_assignee_name;

	private String in_admin_name;

	private String in_org_name;

	/**
	 * A plain String, not a BankRefVO like in_acc_bank, so no reference object comes with it.
	 */
	private String other_acc_bank;

	private String in_branch_bank;

	private String province;

	private String city;

	private String account_name;

	private String account_code;

	/**
	 * Returns the nested reference itself, not a copy, so changes made through it show in this
	 * row.
	 */
	public BankRefVO getIn_acc_bank() {
		return in_acc_bank;
	}

	public void setIn_acc_bank(BankRefVO in_acc_bank) {
		this.in_acc_bank = in_acc_bank;
	}

	public String getIn_plan_code() {
		return in_plan_code;
	}

	public void setIn_plan_code(String in_plan_code) {
		this.in_plan_code = in_plan_code;
	}

	public String getIn_plan_name() {
		return in_plan_name;
	}

	public void setIn_plan_name(String in_plan_name) {
		this.in_plan_name = in_plan_name;
	}

	public String getKeep_plan_name() {
		return keep_plan_name;
	}

	public void setKeep_plan_name(String keep_plan_name) {
		this.keep_plan_name = keep_plan_name;
	}

	public String getIn_trustee_name() {
		return in_trustee_name;
	}

	public void setIn_trustee_name(String in_trustee_name) {
		this.in_trustee_name = in_trustee_name;
	}

	public String getIn_assignee_name() {
		return in_assignee_name;
	}

	public void setIn_assignee_name(String in_assignee_name) {
		this.in_assignee_name = in_assignee_name;
	}

	public String getIn_admin_name() {
		return in_admin_name;
	}

	public void setIn_admin_name(String in_admin_name) {
		this.in_admin_name = in_admin_name;
	}

	public String getIn_org_name() {
		return in_org_name;
	}

	public void setIn_org_name(String in_org_name) {
		this.in_org_name = in_org_name;
	}

	public String getOther_acc_bank() {
		return other_acc_bank;
	}

	public void setOther_acc_bank(String other_acc_bank) {
		this.other_acc_bank = other_acc_bank;
	}

	public String getIn_branch_bank() {
		return in_branch_bank;
	}

	public void setIn_branch_bank(String in_branch_bank) {
		this.in_branch_bank = in_branch_bank;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getAccount_code() {
		return account_code;
	}

	public void setAccount_code(String account_code) {
		this.account_code = account_code;
	}
}
