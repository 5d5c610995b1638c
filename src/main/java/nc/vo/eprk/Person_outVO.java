/*
 * Holds one outgoing-person bill as a parent object. It names the person as a PersonRefVO, and
 * keeps leave details, in_-prefixed plan and party names, and bank account fields as strings and
 * reference objects. It has one child set of Belong_proportionVO rows. getPKFieldName names
 * pk_person_out as the key, and getChildren returns that set alone. Each setter stores its
 * argument as given and each getter returns it, with no checks or copies.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.KeepPlanRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 人员转出 (eprk_person_out). */
public class Person_outVO extends ParentValueObject {

	/**
	 * Key value. Its name is returned as a literal by getPKFieldName.
	 */
	private String pk_person_out;

	/** 信息采集包. */
	private Info_manageVO pk_info_manage;

	private OrgRefVO pk_org;

	/**
	 * The person as a PersonRefVO reference object. Nothing here checks it against pk_org.
	 */
	private PersonRefVO pk_person;

	/**
	 * Unparsed date String.
	 */
	private String leave_date;

	/** 转出类型 (Person_mode code). */
	private String person_mode;

	/** 权益归属方式 (Vest_mode). */
	private Short benefit_vest_mode;

	/** 离职类别. */
	private String belong_type;

	/** 保留账户计划. */
	private KeepPlanRefVO account_plan;

	private String in_plan_code;

	private String in_plan_name;

	private String in_assignee_name;

	private String in_trustee_name;

	private String in_admin_name;

	private String in_org_name;

	/**
	 * Bank as a BankRefVO reference, while other_acc_bank holds free text. Both are stored
	 * independently, and nothing here makes one exclude the other.
	 */
	private BankRefVO in_acc_bank;

	private String other_acc_bank;

	private String in_branch_bank;

	/**
	 * Province and city are free Strings with no lookup or check.
	 */
	private String province;

	private String city;

	private String account_name;

	/**
	 * Kept as a String, so leading zeros survive. Nothing checks its format.
	 */
	private String account_code;

	private String memo;

	/**
	 * Boxed Short, null until set.
	 */
	private Short billstatus;

	private Short datastatus;

	/** 归属比例; rows name this row in source_bill. */
	private Set<Belong_proportionVO> belong_proportion;

	/**
	 * Returns the key field's name, not its value.
	 */
	public String getPKFieldName() {
		return "pk_person_out";
	}

	/**
	 * Builds a one-element array on each call. If belong_proportion was never set, its only
	 * element is null rather than an empty set.
	 */
	public Set[] getChildren() {
		return new Set[] { belong_proportion };
	}

	public String getPk_person_out() {
		return pk_person_out;
	}

	/**
	 * Only this field changes. Rows in belong_proportion are not updated to the new key here.
	 */
	public void setPk_person_out(String pk_person_out) {
		this.pk_person_out = pk_person_out;
	}

	public Info_manageVO getPk_info_manage() {
		return pk_info_manage;
	}

	public void setPk_info_manage(Info_manageVO pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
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

	public String getLeave_date() {
		return leave_date;
	}

	public void setLeave_date(String leave_date) {
		this.leave_date = leave_date;
	}

	public String getPerson_mode() {
		return person_mode;
	}

	public void setPerson_mode(String person_mode) {
		this.person_mode = person_mode;
	}

	public Short getBenefit_vest_mode() {
		return benefit_vest_mode;
	}

	/**
	 * Any Short, null included, is stored. Vest_mode codes are not checked in this class.
	 */
	public void setBenefit_vest_mode(Short benefit_vest_mode) {
		this.benefit_vest_mode = benefit_vest_mode;
	}

	public String getBelong_type() {
		return belong_type;
	}

	public void setBelong_type(String belong_type) {
		this.belong_type = belong_type;
	}

	public KeepPlanRefVO getAccount_plan() {
		return account_plan;
	}

	public void setAccount_plan(KeepPlanRefVO account_plan) {
		this.account_plan = account_plan;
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

	public String getIn_assignee_name() {
		return in_assignee_name;
	}

	public void setIn_assignee_name(String in_assignee_name) {
		this.in_assignee_name = in_assignee_name;
	}

	public String getIn_trustee_name() {
		return in_trustee_name;
	}

	public void setIn_trustee_name(String in_trustee_name) {
		this.in_trustee_name = in_trustee_name;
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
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

	/**
	 * Returns the live set, so edits through it show in the next getChildren result.
	 */
	public Set<Belong_proportionVO> getBelong_proportion() {
		return belong_proportion;
	}

	/**
	 * Replaces the set that getChildren returns.
	 */
	public void setBelong_proportion(Set<Belong_proportionVO> belong_proportion) {
		this.belong_proportion = belong_proportion;
	}
}
