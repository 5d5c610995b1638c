/*
 * Holds one general-information change bill as a parent object. It names the person it applies to
 * as a PersonRefVO and carries profile fields named and typed as in PersonVO. It also has the same
 * ten text, number and reference custom slots, eight date slots, and one child set of detail rows.
 * getPKFieldName names pk_personinfo_alter as the key, and getChildren returns the single detail
 * set. Setters store arguments as given and getters return the stored references, with no
 * validation, defaults or copying, so every field stays null until set.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.CorpDeptRefVO;
import nc.vo.eprk.refvo.Custom_refdataRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.LevelRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 一般信息变更 (eprk_personinfo_alter). */
public class Personinfo_alterVO extends ParentValueObject {

	/**
	 * Key value of the bill. getPKFieldName returns this field's name as a literal, so a rename
	 * must change both.
	 */
	private String pk_personinfo_alter;

	/** 信息采集包. */
	private Info_manageVO pk_info_manage;

	/**
	 * Target person as a PersonRefVO reference object. Nothing in this class checks that it
	 * matches the other fields.
	 */
	private PersonRefVO pk_person;

	/**
	 * Organisation reference, set independently of the person reference above.
	 */
	private OrgRefVO pk_org;

	/** 工号. */
	private String code;

	private String name;

	/** (Gender). */
	private Short gender;

	/**
	 * Unparsed date String, in whatever format callers write.
	 */
	private String birthday;

	/**
	 * Identity type reference. identity_no below is not checked against it.
	 */
	private Identity_typeRefVO pk_identity_type;

	private String identity_no;

	/** 部门. */
	private CorpDeptRefVO pk_corp_dept;

	/** 职级. */
	private LevelRefVO person_type;

	/**
	 * Boxed Integer, null when unset. Unboxing it without a check throws NullPointerException.
	 */
	private Integer retire_age;

	/** 个人年工资总额. */
	private BigDecimal last_wage_sum;

	/**
	 * Contact strings such as this one are stored without format checks.
	 */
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

	/**
	 * First of ten text slots, char_define1 to char_define10, matching PersonVO's slot names and
	 * types one for one.
	 */
	private String char_define1;

	private String char_define2;

	private String char_define3;

	private String char_define4;

	private String char_define5;

	private String char_define6;

	private String char_define7;

	private String char_define8;

	private String char_define9;

	private String char_define10;

	/**
	 * First of ten BigDecimal slots, each stored exactly as given.
	 */
	private BigDecimal num_define1;

	private BigDecimal num_define2;

	private BigDecimal num_define3;

	private BigDecimal num_define4;

	private BigDecimal num_define5;

	private BigDecimal num_define6;

	private BigDecimal num_define7;

	private BigDecimal num_define8;

	private BigDecimal num_define9;

	private BigDecimal num_define10;

	/**
	 * First of eight date slots, held as unparsed Strings.
	 */
	private String date_define1;

	private String date_define2;

	private String date_define3;

	private String date_define4;

	private String date_define5;

	private String date_define6;

	private String date_define7;

	private String date_define8;

	/**
	 * First of ten Custom_refdataRefVO slots, each holding a reference object.
	 */
	private Custom_refdataRefVO pk_define1;

	private Custom_refdataRefVO pk_define2;

	private Custom_refdataRefVO pk_define3;

	private Custom_refdataRefVO pk_define4;

	private Custom_refdataRefVO pk_define5;

	private Custom_refdataRefVO pk_define6;

	private Custom_refdataRefVO pk_define7;

	private Custom_refdataRefVO pk_define8;

	private Custom_refdataRefVO pk_define9;

	private Custom_refdataRefVO pk_define10;

	/**
	 * Boxed Short, null until set. No code values are defined in this class.
	 */
	private Short billstatus;

	/**
	 * Same kind as billstatus, with no default or check here.
	 */
	private Short datastatus;

	/** 变更明细; rows name this bill in pk_personinfo_alter. */
	private Set<Personinfo_alter_bVO> personinfo_alter_bset;

	/**
	 * Returns the key field's name, not its value.
	 */
	public String getPKFieldName() {
		return "pk_personinfo_alter";
	}

	/**
	 * Builds a new one-element array on each call. If personinfo_alter_bset was never set, the
	 * array holds a single null, not an empty set.
	 */
	public Set[] getChildren() {
		return new Set[] { personinfo_alter_bset };
	}

	public String getPk_personinfo_alter() {
		return pk_personinfo_alter;
	}

	/**
	 * Only this field changes. Detail rows in personinfo_alter_bset are not updated to the new key
	 * here.
	 */
	public void setPk_personinfo_alter(String pk_personinfo_alter) {
		this.pk_personinfo_alter = pk_personinfo_alter;
	}

	public Info_manageVO getPk_info_manage() {
		return pk_info_manage;
	}

	public void setPk_info_manage(Info_manageVO pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	/**
	 * Stores the reference object as given. Replacing it does not touch any of the profile fields
	 * of this bill.
	 */
	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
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

	/**
	 * Boxed Short that may be null. Callers must check before unboxing.
	 */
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

	/**
	 * Stored as given, with no sign or scale check.
	 */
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

	/**
	 * Any Integer, negatives and null included, is accepted.
	 */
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

	/**
	 * Same rule as setAjust_age: any Integer is stored without a range check.
	 */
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

	/**
	 * Any Short is stored. JoinStatus codes are not checked here.
	 */
	public void setJoin_status(Short join_status) {
		this.join_status = join_status;
	}

	public String getChar_define1() {
		return char_define1;
	}

	public void setChar_define1(String char_define1) {
		this.char_define1 = char_define1;
	}

	public String getChar_define2() {
		return char_define2;
	}

	public void setChar_define2(String char_define2) {
		this.char_define2 = char_define2;
	}

	public String getChar_define3() {
		return char_define3;
	}

	public void setChar_define3(String char_define3) {
		this.char_define3 = char_define3;
	}

	public String getChar_define4() {
		return char_define4;
	}

	public void setChar_define4(String char_define4) {
		this.char_define4 = char_define4;
	}

	public String getChar_define5() {
		return char_define5;
	}

	public void setChar_define5(String char_define5) {
		this.char_define5 = char_define5;
	}

	public String getChar_define6() {
		return char_define6;
	}

	public void setChar_define6(String char_define6) {
		this.char_define6 = char_define6;
	}

	public String getChar_define7() {
		return char_define7;
	}

	public void setChar_define7(String char_define7) {
		this.char_define7 = char_define7;
	}

	public String getChar_define8() {
		return char_define8;
	}

	public void setChar_define8(String char_define8) {
		this.char_define8 = char_define8;
	}

	public String getChar_define9() {
		return char_define9;
	}

	public void setChar_define9(String char_define9) {
		this.char_define9 = char_define9;
	}

	public String getChar_define10() {
		return char_define10;
	}

	public void setChar_define10(String char_define10) {
		this.char_define10 = char_define10;
	}

	/**
	 * Returns the stored BigDecimal, or null if the slot was never set.
	 */
	public BigDecimal getNum_define1() {
		return num_define1;
	}

	public void setNum_define1(BigDecimal num_define1) {
		this.num_define1 = num_define1;
	}

	public BigDecimal getNum_define2() {
		return num_define2;
	}

	public void setNum_define2(BigDecimal num_define2) {
		this.num_define2 = num_define2;
	}

	public BigDecimal getNum_define3() {
		return num_define3;
	}

	public void setNum_define3(BigDecimal num_define3) {
		this.num_define3 = num_define3;
	}

	public BigDecimal getNum_define4() {
		return num_define4;
	}

	public void setNum_define4(BigDecimal num_define4) {
		this.num_define4 = num_define4;
	}

	public BigDecimal getNum_define5() {
		return num_define5;
	}

	public void setNum_define5(BigDecimal num_define5) {
		this.num_define5 = num_define5;
	}

	public BigDecimal getNum_define6() {
		return num_define6;
	}

	public void setNum_define6(BigDecimal num_define6) {
		this.num_define6 = num_define6;
	}

	public BigDecimal getNum_define7() {
		return num_define7;
	}

	public void setNum_define7(BigDecimal num_define7) {
		this.num_define7 = num_define7;
	}

	public BigDecimal getNum_define8() {
		return num_define8;
	}

	public void setNum_define8(BigDecimal num_define8) {
		this.num_define8 = num_define8;
	}

	public BigDecimal getNum_define9() {
		return num_define9;
	}

	public void setNum_define9(BigDecimal num_define9) {
		this.num_define9 = num_define9;
	}

	public BigDecimal getNum_define10() {
		return num_define10;
	}

	public void setNum_define10(BigDecimal num_define10) {
		this.num_define10 = num_define10;
	}

	/**
	 * Returns the unparsed date String as it was set.
	 */
	public String getDate_define1() {
		return date_define1;
	}

	public void setDate_define1(String date_define1) {
		this.date_define1 = date_define1;
	}

	public String getDate_define2() {
		return date_define2;
	}

	public void setDate_define2(String date_define2) {
		this.date_define2 = date_define2;
	}

	public String getDate_define3() {
		return date_define3;
	}

	public void setDate_define3(String date_define3) {
		this.date_define3 = date_define3;
	}

	public String getDate_define4() {
		return date_define4;
	}

	public void setDate_define4(String date_define4) {
		this.date_define4 = date_define4;
	}

	public String getDate_define5() {
		return date_define5;
	}

	public void setDate_define5(String date_define5) {
		this.date_define5 = date_define5;
	}

	public String getDate_define6() {
		return date_define6;
	}

	public void setDate_define6(String date_define6) {
		this.date_define6 = date_define6;
	}

	public String getDate_define7() {
		return date_define7;
	}

	public void setDate_define7(String date_define7) {
		this.date_define7 = date_define7;
	}

	public String getDate_define8() {
		return date_define8;
	}

	public void setDate_define8(String date_define8) {
		this.date_define8 = date_define8;
	}

	/**
	 * Returns the reference object itself, shared with whoever set it.
	 */
	public Custom_refdataRefVO getPk_define1() {
		return pk_define1;
	}

	public void setPk_define1(Custom_refdataRefVO pk_define1) {
		this.pk_define1 = pk_define1;
	}

	public Custom_refdataRefVO getPk_define2() {
		return pk_define2;
	}

	public void setPk_define2(Custom_refdataRefVO pk_define2) {
		this.pk_define2 = pk_define2;
	}

	public Custom_refdataRefVO getPk_define3() {
		return pk_define3;
	}

	public void setPk_define3(Custom_refdataRefVO pk_define3) {
		this.pk_define3 = pk_define3;
	}

	public Custom_refdataRefVO getPk_define4() {
		return pk_define4;
	}

	public void setPk_define4(Custom_refdataRefVO pk_define4) {
		this.pk_define4 = pk_define4;
	}

	public Custom_refdataRefVO getPk_define5() {
		return pk_define5;
	}

	public void setPk_define5(Custom_refdataRefVO pk_define5) {
		this.pk_define5 = pk_define5;
	}

	public Custom_refdataRefVO getPk_define6() {
		return pk_define6;
	}

	public void setPk_define6(Custom_refdataRefVO pk_define6) {
		this.pk_define6 = pk_define6;
	}

	public Custom_refdataRefVO getPk_define7() {
		return pk_define7;
	}

	public void setPk_define7(Custom_refdataRefVO pk_define7) {
		this.pk_define7 = pk_define7;
	}

	public Custom_refdataRefVO getPk_define8() {
		return pk_define8;
	}

	public void setPk_define8(Custom_refdataRefVO pk_define8) {
		this.pk_define8 = pk_define8;
	}

	public Custom_refdataRefVO getPk_define9() {
		return pk_define9;
	}

	public void setPk_define9(Custom_refdataRefVO pk_define9) {
		this.pk_define9 = pk_define9;
	}

	public Custom_refdataRefVO getPk_define10() {
		return pk_define10;
	}

	public void setPk_define10(Custom_refdataRefVO pk_define10) {
		this.pk_define10 = pk_define10;
	}

	/**
	 * May return null when no status has been set.
	 */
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
	 * Returns the live set, so adding or removing rows through it changes what getChildren returns
	 * next.
	 */
	public Set<Personinfo_alter_bVO> getPersoninfo_alter_bset() {
		return personinfo_alter_bset;
	}

	/**
	 * Replaces the set. getChildren reads the field on every call, so the new set appears at once,
	 * and passing null makes its single element null.
	 */
	public void setPersoninfo_alter_bset(Set<Personinfo_alter_bVO> personinfo_alter_bset) {
		this.personinfo_alter_bset = personinfo_alter_bset;
	}
}
