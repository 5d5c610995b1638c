/*
 * Holds a kept-account plan record: the code and names of the inward plan and its trustee,
 * assignee, administrator and organization, the inward bank reference with a free-text fallback,
 * the branch, province, city, account name and number, and an optional group-plan code. It has no
 * head object and no child sets. Each value is set and read on its own, so rules that tie fields
 * together, such as group_plan_code going with is_group_plan, are not enforced by this class.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.BankRefVO;

/** 保留账户计划 (eprk_keep_plan). */
public class KeepPlanVO extends AbstractValueObject {

	private String pk_keep_plan;

	/** 转入计划号. */
	private String in_plan_code;

	private String keep_plan_name;

	private String in_plan_name;

	private String in_trustee_name;

	private String in_assignee_name;

	private String in_admin_name;

	private String in_org_name;

	/** 转入计划开户银行. */
	private BankRefVO in_acc_bank;

	/** 其他开户银行, when in_acc_bank is 其他. */
	private String other_acc_bank;

	private String in_branch_bank;

	private String province;

	private String city;

	private String account_name;

	private String account_code;

	/** 集合计划. */
	private Boolean is_group_plan;

	/** 集合计划号. */
	private String group_plan_code;

	private OrgRefVO pk_org;

	private Short billstatus;

	private Short datastatus;

	/**
	 * Literal name of the key field, kept equal to pk_keep_plan.
	 */
	public String getPKFieldName() {
		return "pk_keep_plan";
	}

	public String getPk_keep_plan() {
		return pk_keep_plan;
	}

	public void setPk_keep_plan(String pk_keep_plan) {
		this.pk_keep_plan = pk_keep_plan;
	}

	public String getIn_plan_code() {
		return in_plan_code;
	}

	public void setIn_plan_code(String in_plan_code) {
		this.in_plan_code = in_plan_code;
	}

	public String getKeep_plan_name() {
		return keep_plan_name;
	}

	public void setKeep_plan_name(String keep_plan_name) {
		this.keep_plan_name = keep_plan_name;
	}

	public String getIn_plan_name() {
		return in_plan_name;
	}

	public void setIn_plan_name(String in_plan_name) {
		this.in_plan_name = in_plan_name;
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

	public BankRefVO getIn_acc_bank() {
		return in_acc_bank;
	}

	/**
	 * Stores only the bank reference; other_acc_bank is a separate field, and nothing here clears
	 * it when a listed bank is chosen or fills it when 其他 is chosen.
	 */
	public void setIn_acc_bank(BankRefVO in_acc_bank) {
		this.in_acc_bank = in_acc_bank;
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

	/**
	 * Province and city are free strings, not references, so their spelling is whatever the caller
	 * stores.
	 */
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

	/**
	 * The account number is a String, so leading zeros survive and no digit or length check is
	 * applied.
	 */
	public String getAccount_code() {
		return account_code;
	}

	public void setAccount_code(String account_code) {
		this.account_code = account_code;
	}

	/**
	 * Returns the Boolean object, which can be null as well as true or false; unboxing it into a
	 * boolean without a null check throws NullPointerException.
	 */
	public Boolean getIs_group_plan() {
		return is_group_plan;
	}

	public void setIs_group_plan(Boolean is_group_plan) {
		this.is_group_plan = is_group_plan;
	}

	public String getGroup_plan_code() {
		return group_plan_code;
	}

	/**
	 * Kept independent of is_group_plan, so a code can be present while the flag is false or null.
	 */
	public void setGroup_plan_code(String group_plan_code) {
		this.group_plan_code = group_plan_code;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public Short getDatastatus() {
		return datastatus;
	}

	public void setDatastatus(Short datastatus) {
		this.datastatus = datastatus;
	}
}
