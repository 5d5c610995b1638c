/*
 * Holds one incoming person record as a parent object. It has profile and status fields much like
 * PersonVO, the Info_manageVO object it belongs to, and three child sets typed InBeneficiaryVO,
 * InAssetsVO and InInvestVO. getPKFieldName names pk_person_in as the key, and getChildren returns
 * the three sets. Setters store and getters return references as given, with no checks or copies.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.CorpDeptRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.LevelRefVO;

/** 人员转入 (eprk_person_in). */
public class Person_inVO extends ParentValueObject {

	/**
	 * Key value. getPKFieldName returns this field's name as a literal, so a rename must change
	 * both.
	 */
	private String pk_person_in;

	/** 信息采集包. */
	private Info_manageVO pk_info_manage;

	/**
	 * Organisation as an OrgRefVO reference object.
	 */
	private OrgRefVO pk_org;

	/** 工号. */
	private String code;

	private String name;

	/** (Gender). */
	private Short gender;

	/**
	 * Unparsed date String, like the other dates here.
	 */
	private String birthday;

	private Identity_typeRefVO pk_identity_type;

	private String identity_no;

	/** 部门. */
	private CorpDeptRefVO pk_corp_dept;

	/** 职级. */
	private LevelRefVO person_type;

	/**
	 * Boxed Integer, so it can be null. Unboxing it without a check throws NullPointerException.
	 */
	private Integer retire_age;

	/** 个人年工资总额. */
	private BigDecimal last_wage_sum;

	private String telephone;

	private String email;

	private String address;

	private String postcode;

	/** 参加工作日期. */
	private String employed_date;

	/** 工龄调整. */
	private Integer ajust_age;

	/**
	 * Unparsed date String. No order against employed_date or join_date is enforced.
	 */
	private String join_plan_date;

	/** 参加计划年限调整. */
	private Integer ajust_year;

	/** 参加公司日期. */
	private String join_date;

	/** 岗位状态 (JoinStatus). */
	private Short join_status;

	/** 账户状态 (AccountStatus code). */
	private String account_status;

	/** 人员状态 (PersonStatus). */
	private Short person_status;

	/** 0 新增人员, 1 人员转入. */
	private Integer data_source;

	/**
	 * Boxed Short, null until set, with no code values defined here.
	 */
	private Short billstatus;

	private Short datastatus;

	/** 受益人; rows name this row in pk_person_in. */
	private Set<InBeneficiaryVO> person_beneficiaryset;

	/** 转入资产. */
	private Set<InAssetsVO> person_contrset;

	/** 投资组合. */
	private Set<InInvestVO> person_fundset;

	/**
	 * Returns the literal key field name, not its value.
	 */
	public String getPKFieldName() {
		return "pk_person_in";
	}

	/**
	 * Builds a new array on each call, with null in any slot whose set was never assigned. The
	 * order is person_beneficiaryset, person_contrset, person_fundset, while PersonVO puts its
	 * contr set first. Code that reads children by index must not assume one order for both
	 * classes.
	 */
	public Set[] getChildren() {
		return new Set[] { person_beneficiaryset, person_contrset, person_fundset };
	}

	public String getPk_person_in() {
		return pk_person_in;
	}

	/**
	 * Only this field changes. Rows already in the child sets keep whatever key they hold.
	 */
	public void setPk_person_in(String pk_person_in) {
		this.pk_person_in = pk_person_in;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getGender() {
		return gender;
	}

	public void setGender(Short gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public Identity_typeRefVO getPk_identity_type() {
		return pk_identity_type;
	}

	public void setPk_identity_type(Identity_typeRefVO pk_identity_type) {
		this.pk_identity_type = pk_identity_type;
	}

	public String getIdentity_no() {
		return identity_no;
	}

	public void setIdentity_no(String identity_no) {
		this.identity_no = identity_no;
	}

	public CorpDeptRefVO getPk_corp_dept() {
		return pk_corp_dept;
	}

	public void setPk_corp_dept(CorpDeptRefVO pk_corp_dept) {
		this.pk_corp_dept = pk_corp_dept;
	}

	public LevelRefVO getPerson_type() {
		return person_type;
	}

	public void setPerson_type(LevelRefVO person_type) {
		this.person_type = person_type;
	}

	public Integer getRetire_age() {
		return retire_age;
	}

	public void setRetire_age(Integer retire_age) {
		this.retire_age = retire_age;
	}

	public BigDecimal getLast_wage_sum() {
		return last_wage_sum;
	}

	public void setLast_wage_sum(BigDecimal last_wage_sum) {
		this.last_wage_sum = last_wage_sum;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getEmployed_date() {
		return employed_date;
	}

	public void setEmployed_date(String employed_date) {
		this.employed_date = employed_date;
	}

	public Integer getAjust_age() {
		return ajust_age;
	}

	public void setAjust_age(Integer ajust_age) {
		this.ajust_age = ajust_age;
	}

	public String getJoin_plan_date() {
		return join_plan_date;
	}

	public void setJoin_plan_date(String join_plan_date) {
		this.join_plan_date = join_plan_date;
	}

	public Integer getAjust_year() {
		return ajust_year;
	}

	public void setAjust_year(Integer ajust_year) {
		this.ajust_year = ajust_year;
	}

	public String getJoin_date() {
		return join_date;
	}

	public void setJoin_date(String join_date) {
		this.join_date = join_date;
	}

	public Short getJoin_status() {
		return join_status;
	}

	public void setJoin_status(Short join_status) {
		this.join_status = join_status;
	}

	public String getAccount_status() {
		return account_status;
	}

	public void setAccount_status(String account_status) {
		this.account_status = account_status;
	}

	public Short getPerson_status() {
		return person_status;
	}

	public void setPerson_status(Short person_status) {
		this.person_status = person_status;
	}

	public Integer getData_source() {
		return data_source;
	}

	/**
	 * The field comment names 0 and 1, but any Integer, null included, is accepted.
	 */
	public void setData_source(Integer data_source) {
		this.data_source = data_source;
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
	 * Returns the live set, so changes made through it show in the next getChildren result.
	 */
	public Set<InBeneficiaryVO> getPerson_beneficiaryset() {
		return person_beneficiaryset;
	}

	/**
	 * Replaces the set that getChildren puts in its first slot.
	 */
	public void setPerson_beneficiaryset(Set<InBeneficiaryVO> person_beneficiaryset) {
		this.person_beneficiaryset = person_beneficiaryset;
	}

	public Set<InAssetsVO> getPerson_contrset() {
		return person_contrset;
	}

	/**
	 * Replaces the set in getChildren's second slot.
	 */
	public void setPerson_contrset(Set<InAssetsVO> person_contrset) {
		this.person_contrset = person_contrset;
	}

	public Set<InInvestVO> getPerson_fundset() {
		return person_fundset;
	}

	/**
	 * Replaces the set in getChildren's third slot.
	 */
	public void setPerson_fundset(Set<InInvestVO> person_fundset) {
		this.person_fundset = person_fundset;
	}
}
