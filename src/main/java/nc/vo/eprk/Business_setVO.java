/*
 * Carries a row of settings as a JavaBean: a string key, an org reference and sixteen Boolean
 * switches, each behind a plain getter and setter. No accessor checks, converts or defaults
 * anything, so whatever a caller stores is exactly what the next caller reads, and a switch that
 * was never set stays null. Apart from the accessors, getPKFieldName returns the key field's name
 * as a string literal.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

/** 业务设置 (eprk_business_set). */
public class Business_setVO extends AbstractValueObject {

	/**
	 * Key of the row; it stays null until a caller sets it, since nothing in this class generates
	 * a value.
	 */
	private String pk_business_set;

	/**
	 * Held as an OrgRefVO object rather than a bare key string, so readers get the reference
	 * object itself.
	 */
	private OrgRefVO pk_org;

	/**
	 * Every switch in this class is a Boolean wrapper, so it has three states: true, false and
	 * null when unset. Testing one with a plain if unboxes it and throws NullPointerException on
	 * null, while Boolean.TRUE.equals(flag) reads null as false.
	 */
	private Boolean is_assets;

	private Boolean is_apply_period;

	private Boolean is_employed_date;

	private Boolean is_join_date;

	private Boolean is_join_plan_date;

	private Boolean is_identity_char_validate;

	private Boolean is_identity_gender_validate;

	private Boolean is_identity_birth_validate;

	private Boolean is_need_leave_move_date;

	private Boolean is_inner_move;

	private Boolean is_keep_assign_belong_rate;

	private Boolean is_out_assign_belong_rate;

	private Boolean is_pay_assign_belong_rate;

	private Boolean is_only_200_300_contrlist;

	private Boolean is_create_accmanage_sumfile;

	private Boolean is_create_clpc_unite_sumfile;

	/**
	 * The literal must match the key field's name exactly; renaming pk_business_set without
	 * changing this string leaves the two out of step.
	 */
	public String getPKFieldName() {
		return "pk_business_set";
	}

	public String getPk_business_set() {
		return pk_business_set;
	}

	public void setPk_business_set(String pk_business_set) {
		this.pk_business_set = pk_business_set;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public Boolean getIs_assets() {
		return is_assets;
	}

	public void setIs_assets(Boolean is_assets) {
		this.is_assets = is_assets;
	}

	public Boolean getIs_apply_period() {
		return is_apply_period;
	}

	public void setIs_apply_period(Boolean is_apply_period) {
		this.is_apply_period = is_apply_period;
	}

	public Boolean getIs_employed_date() {
		return is_employed_date;
	}

	public void setIs_employed_date(Boolean is_employed_date) {
		this.is_employed_date = is_employed_date;
	}

	public Boolean getIs_join_date() {
		return is_join_date;
	}

	public void setIs_join_date(Boolean is_join_date) {
		this.is_join_date = is_join_date;
	}

	public Boolean getIs_join_plan_date() {
		return is_join_plan_date;
	}

	public void setIs_join_plan_date(Boolean is_join_plan_date) {
		this.is_join_plan_date = is_join_plan_date;
	}

	/**
	 * The three identity switches (char, gender, birth) are separate fields, so each is set on its
	 * own and none implies another here.
	 */
	public Boolean getIs_identity_char_validate() {
		return is_identity_char_validate;
	}

	public void setIs_identity_char_validate(Boolean is_identity_char_validate) {
		this.is_identity_char_validate = is_identity_char_validate;
	}

	public Boolean getIs_identity_gender_validate() {
		return is_identity_gender_validate;
	}

	public void setIs_identity_gender_validate(Boolean is_identity_gender_validate) {
		this.is_identity_gender_validate = is_identity_gender_validate;
	}

	public Boolean getIs_identity_birth_validate() {
		return is_identity_birth_validate;
	}

	public void setIs_identity_birth_validate(Boolean is_identity_birth_validate) {
		this.is_identity_birth_validate = is_identity_birth_validate;
	}

	public Boolean getIs_need_leave_move_date() {
		return is_need_leave_move_date;
	}

	public void setIs_need_leave_move_date(Boolean is_need_leave_move_date) {
		this.is_need_leave_move_date = is_need_leave_move_date;
	}

	public Boolean getIs_inner_move() {
		return is_inner_move;
	}

	public void setIs_inner_move(Boolean is_inner_move) {
		this.is_inner_move = is_inner_move;
	}

	public Boolean getIs_keep_assign_belong_rate() {
		return is_keep_assign_belong_rate;
	}

	public void setIs_keep_assign_belong_rate(Boolean is_keep_assign_belong_rate) {
		this.is_keep_assign_belong_rate = is_keep_assign_belong_rate;
	}

	public Boolean getIs_out_assign_belong_rate() {
		return is_out_assign_belong_rate;
	}

	public void setIs_out_assign_belong_rate(Boolean is_out_assign_belong_rate) {
		this.is_out_assign_belong_rate = is_out_assign_belong_rate;
	}

	public Boolean getIs_pay_assign_belong_rate() {
		return is_pay_assign_belong_rate;
	}

	public void setIs_pay_assign_belong_rate(Boolean is_pay_assign_belong_rate) {
		this.is_pay_assign_belong_rate = is_pay_assign_belong_rate;
	}

	/**
	 * Like every getter here, this returns the stored Boolean as it is, null included.
	 */
	public Boolean getIs_only_200_300_contrlist() {
		return is_only_200_300_contrlist;
	}

	public void setIs_only_200_300_contrlist(Boolean is_only_200_300_contrlist) {
		this.is_only_200_300_contrlist = is_only_200_300_contrlist;
	}

	public Boolean getIs_create_accmanage_sumfile() {
		return is_create_accmanage_sumfile;
	}

	public void setIs_create_accmanage_sumfile(Boolean is_create_accmanage_sumfile) {
		this.is_create_accmanage_sumfile = is_create_accmanage_sumfile;
	}

	public Boolean getIs_create_clpc_unite_sumfile() {
		return is_create_clpc_unite_sumfile;
	}

	/**
	 * Like the other setters, this stores the argument without a null check, so passing null
	 * clears the switch back to unset.
	 */
	public void setIs_create_clpc_unite_sumfile(Boolean is_create_clpc_unite_sumfile) {
		this.is_create_clpc_unite_sumfile = is_create_clpc_unite_sumfile;
	}
}
