/*
 * Holds the header fields of one plan: identity, organization and trustee references, group-plan
 * settings, retirement ages, contribution and payment settings, and draw settings split into
 * personal and corporate account modes. It declares no child sets. Each getter returns the stored
 * field and each setter replaces it, with no checks or conversion, so validation of codes, ages
 * and dates has to happen wherever these values are filled.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

/** 计划 (eprk_plan). */
public class PlanVO extends AbstractValueObject {

	private String pk_plan;

	private String code;

	private String name;

	/** 计划序号; PlanRef reads it. */
	private String serial_no;

	/**
	 * Organization reference, held as an OrgRefVO rather than a key string, unlike
	 * Plan_contractVO, whose pk_org is a plain String.
	 */
	private OrgRefVO pk_org;

	/**
	 * Status codes are boxed Short values, so a plan not yet given a status reads back as null
	 * rather than zero. Compare them with equals, or unbox only after a null check.
	 */
	private Short billstatus;

	private Short datastatus;

	/** 受托人. */
	private OrgRefVO trust_code;

	/**
	 * Trustee name is stored alongside the trust_code reference, and nothing here keeps the two in
	 * step when either one changes.
	 */
	private String trust_name;

	private Short trustee_type;

	private String trustee_name;

	/**
	 * Join date is a plain string; no parsing or format check happens in this class.
	 */
	private String join_plan_date;

	/** 集合计划. */
	private Boolean is_group_plan;

	/** 集合计划号. */
	private String group_plan_code;

	/** 退休年龄方式 (Retiring_age_type). */
	private Short retiring_age_type;

	/**
	 * Retirement ages by sex, as boxed Integers. Either may be null, and no range is enforced, so
	 * a zero or negative age is accepted as given.
	 */
	private Integer male_retiring_age;

	private Integer female_retiring_age;

	/**
	 * Last wage as a BigDecimal, stored by reference. BigDecimal values cannot change after
	 * creation, so the stored value cannot be altered through the caller's reference.
	 */
	private BigDecimal last_wage;

	private Short contr_mode;

	/**
	 * Payment period is a Short code and pay_day an Integer. Nothing here checks pay_day against a
	 * calendar, so values such as 0 or 32 are stored unchanged.
	 */
	private Short pay_period;

	private Integer pay_day;

	private String memo;

	/** 账户管理人 (AccountAdminEnum code). */
	private String account_admin;

	/** 领取频率 (Draw_freq code). */
	private String draw_freq;

	/**
	 * Draw month and assigned draw day are boxed Integers with no range check; null means unset.
	 */
	private Integer draw_month;

	private Integer assign_draw_day;

	/**
	 * End conditions and the supply start point are free strings; this class gives them no
	 * structure.
	 */
	private String individ_end_condition;

	private String supply_start_point;

	private String supply_end_condition;

	/** 分账户支付 (YesNoEnum). */
	private Short subAccountDraw;

	/** 个人账户支付方式 (PayMonths_Draw_mode code). */
	private String personAccountDrawMode;

	/** 企业账户支付方式 (PayMonths_Draw_mode code). */
	private String corpAccountDrawMode;

	/**
	 * Returns the primary-key field name as a literal. It must stay equal to the pk_plan field and
	 * its getPk_plan/setPk_plan pair if either is renamed.
	 */
	public String getPKFieldName() {
		return "pk_plan";
	}

	public String getPk_plan() {
		return pk_plan;
	}

	public void setPk_plan(String pk_plan) {
		this.pk_plan = pk_plan;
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

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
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

	public OrgRefVO getTrust_code() {
		return trust_code;
	}

	public void setTrust_code(OrgRefVO trust_code) {
		this.trust_code = trust_code;
	}

	public String getTrust_name() {
		return trust_name;
	}

	public void setTrust_name(String trust_name) {
		this.trust_name = trust_name;
	}

	public Short getTrustee_type() {
		return trustee_type;
	}

	public void setTrustee_type(Short trustee_type) {
		this.trustee_type = trustee_type;
	}

	public String getTrustee_name() {
		return trustee_name;
	}

	public void setTrustee_name(String trustee_name) {
		this.trustee_name = trustee_name;
	}

	public String getJoin_plan_date() {
		return join_plan_date;
	}

	public void setJoin_plan_date(String join_plan_date) {
		this.join_plan_date = join_plan_date;
	}

	/**
	 * Returns the Boolean as stored, which may be null. Unboxing it directly in an if statement
	 * would throw NullPointerException when the value is unset.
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

	public void setGroup_plan_code(String group_plan_code) {
		this.group_plan_code = group_plan_code;
	}

	public Short getRetiring_age_type() {
		return retiring_age_type;
	}

	public void setRetiring_age_type(Short retiring_age_type) {
		this.retiring_age_type = retiring_age_type;
	}

	public Integer getMale_retiring_age() {
		return male_retiring_age;
	}

	public void setMale_retiring_age(Integer male_retiring_age) {
		this.male_retiring_age = male_retiring_age;
	}

	public Integer getFemale_retiring_age() {
		return female_retiring_age;
	}

	public void setFemale_retiring_age(Integer female_retiring_age) {
		this.female_retiring_age = female_retiring_age;
	}

	public BigDecimal getLast_wage() {
		return last_wage;
	}

	public void setLast_wage(BigDecimal last_wage) {
		this.last_wage = last_wage;
	}

	public Short getContr_mode() {
		return contr_mode;
	}

	public void setContr_mode(Short contr_mode) {
		this.contr_mode = contr_mode;
	}

	public Short getPay_period() {
		return pay_period;
	}

	public void setPay_period(Short pay_period) {
		this.pay_period = pay_period;
	}

	public Integer getPay_day() {
		return pay_day;
	}

	public void setPay_day(Integer pay_day) {
		this.pay_day = pay_day;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAccount_admin() {
		return account_admin;
	}

	public void setAccount_admin(String account_admin) {
		this.account_admin = account_admin;
	}

	public String getDraw_freq() {
		return draw_freq;
	}

	public void setDraw_freq(String draw_freq) {
		this.draw_freq = draw_freq;
	}

	public Integer getDraw_month() {
		return draw_month;
	}

	public void setDraw_month(Integer draw_month) {
		this.draw_month = draw_month;
	}

	public Integer getAssign_draw_day() {
		return assign_draw_day;
	}

	public void setAssign_draw_day(Integer assign_draw_day) {
		this.assign_draw_day = assign_draw_day;
	}

	public String getIndivid_end_condition() {
		return individ_end_condition;
	}

	public void setIndivid_end_condition(String individ_end_condition) {
		this.individ_end_condition = individ_end_condition;
	}

	public String getSupply_start_point() {
		return supply_start_point;
	}

	public void setSupply_start_point(String supply_start_point) {
		this.supply_start_point = supply_start_point;
	}

	public String getSupply_end_condition() {
		return supply_end_condition;
	}

	public void setSupply_end_condition(String supply_end_condition) {
		this.supply_end_condition = supply_end_condition;
	}

	public Short getSubAccountDraw() {
		return subAccountDraw;
	}

	public void setSubAccountDraw(Short subAccountDraw) {
		this.subAccountDraw = subAccountDraw;
	}

	public String getPersonAccountDrawMode() {
		return personAccountDrawMode;
	}

	public void setPersonAccountDrawMode(String personAccountDrawMode) {
		this.personAccountDrawMode = personAccountDrawMode;
	}

	public String getCorpAccountDrawMode() {
		return corpAccountDrawMode;
	}

	public void setCorpAccountDrawMode(String corpAccountDrawMode) {
		this.corpAccountDrawMode = corpAccountDrawMode;
	}
}
