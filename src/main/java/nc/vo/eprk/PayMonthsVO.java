/*
 * Holds one monthly payment draw head together with its three child sets: ownership proportions,
 * beneficiaries and payment rules. Fields are public, and each getter or setter reads or writes
 * its field directly, so sets handed in or out are the same objects the head keeps. getChildren
 * exposes the child sets as one array for generic parent-child handling, and getPk_pay_month
 * offers the key under a second, read-only name. Child rows refer back to this head by the key
 * stored in pk_draw, each set through its own column as noted on the fields.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 待遇支付 (eprk_draw: the screens load it by eprk_draw.pk_draw); public fields: BasePayEditUI copies them by reflection. */
public class PayMonthsVO extends ParentValueObject {

	/**
	 * Primary key of the head; getPKFieldName, getPk_draw and getPk_pay_month all lead here, so
	 * child rows must carry this same value to stay attached.
	 */
	public String pk_draw;

	/** 信息采集包. */
	public Info_manageVO pk_info_manage;

	public OrgRefVO pk_org;

	public PersonRefVO pk_person;

	/** 支付类型 (Draw_type_month code). */
	public String draw_type;

	/**
	 * Short code with no enum named in this class; the same field also appears in PayVO.
	 */
	public Short vest_mode;

	/** 分账户支付 (YesNoEnum). */
	public Short compensation_mode;

	/** 归属方式. */
	public String belong_type;

	/** 补偿账户. */
	public AccounttypeRefVO offset_code;

	/** 支付方式 (PayMonths_Draw_mode code). */
	public String draw_mode;

	/** 支付定额. */
	public BigDecimal once_draw_sum;

	/**
	 * Nullable Short flag, so unset and zero are distinct states; callers must handle null before
	 * unboxing.
	 */
	public Short isReplacement;

	public Short if_drop;

	/**
	 * Date kept as a String; no format is enforced here, so parsing and comparison are up to
	 * callers.
	 */
	public String dead_date;

	public Short draw_avenue;

	/**
	 * Bank chosen by reference, alongside the free-text bank and branch fields that follow; the
	 * class does not require either form.
	 */
	public BankRefVO pk_bank;

	public String other_account_bank;

	public String province;

	public String city;

	public String branch_bank_name;

	public String account_name;

	public String account_code;

	public String proposer_name;

	public Identity_typeRefVO proposer_id_type;

	public String proposer_id_no;

	public String proposer_address;

	public String proposer_post;

	public String proposer_phone;

	public String memo;

	/**
	 * Status codes stored as nullable Shorts with no validation in this class.
	 */
	public Short billstatus;

	public Short datastatus;

	/** 归属比例; rows name this draw in source_bill. */
	public Set<Belong_proportionVO> belong_proportion;

	/** 受益人; rows name this draw in pk_dead_draw. */
	public Set<Beneficiary_paymonths_drawVO> beneficiary_infoset;

	/** 支付规则; rows name this draw in pk_draw. */
	public Set<PayMonthsDrawModeVO> payMonthsDrawModeset;

	/**
	 * Returns the literal name of the key field; it must match the pk_draw field name for lookups
	 * by name to work.
	 */
	public String getPKFieldName() {
		return "pk_draw";
	}

	/**
	 * Builds a fresh array on every call in the fixed order proportions, beneficiaries, payment
	 * rules. Entries are the live sets and may be null when a set was never assigned, since no
	 * field is initialised here. Code that indexes this array depends on that order.
	 */
	public Set[] getChildren() {
		return new Set[] { belong_proportion, beneficiary_infoset, payMonthsDrawModeset };
	}

	/** The draw's pk under the name the screens read. */
	public String getPk_pay_month() {
		// Returns pk_draw unchanged; there is no matching setter, so the key can only be written
		// through setPk_draw.
		return pk_draw;
	}

	public String getPk_draw() {
		return pk_draw;
	}

	public void setPk_draw(String pk_draw) {
		this.pk_draw = pk_draw;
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

	public String getDraw_type() {
		return draw_type;
	}

	public void setDraw_type(String draw_type) {
		this.draw_type = draw_type;
	}

	public Short getVest_mode() {
		return vest_mode;
	}

	public void setVest_mode(Short vest_mode) {
		this.vest_mode = vest_mode;
	}

	public Short getCompensation_mode() {
		return compensation_mode;
	}

	public void setCompensation_mode(Short compensation_mode) {
		this.compensation_mode = compensation_mode;
	}

	public String getBelong_type() {
		return belong_type;
	}

	public void setBelong_type(String belong_type) {
		this.belong_type = belong_type;
	}

	public AccounttypeRefVO getOffset_code() {
		return offset_code;
	}

	public void setOffset_code(AccounttypeRefVO offset_code) {
		this.offset_code = offset_code;
	}

	public String getDraw_mode() {
		return draw_mode;
	}

	public void setDraw_mode(String draw_mode) {
		this.draw_mode = draw_mode;
	}

	public BigDecimal getOnce_draw_sum() {
		return once_draw_sum;
	}

	public void setOnce_draw_sum(BigDecimal once_draw_sum) {
		this.once_draw_sum = once_draw_sum;
	}

	public Short getIsReplacement() {
		return isReplacement;
	}

	public void setIsReplacement(Short isReplacement) {
		this.isReplacement = isReplacement;
	}

	public Short getIf_drop() {
		return if_drop;
	}

	public void setIf_drop(Short if_drop) {
		this.if_drop = if_drop;
	}

	public String getDead_date() {
		return dead_date;
	}

	public void setDead_date(String dead_date) {
		this.dead_date = dead_date;
	}

	public Short getDraw_avenue() {
		return draw_avenue;
	}

	public void setDraw_avenue(Short draw_avenue) {
		this.draw_avenue = draw_avenue;
	}

	public BankRefVO getPk_bank() {
		return pk_bank;
	}

	public void setPk_bank(BankRefVO pk_bank) {
		this.pk_bank = pk_bank;
	}

	public String getOther_account_bank() {
		return other_account_bank;
	}

	public void setOther_account_bank(String other_account_bank) {
		this.other_account_bank = other_account_bank;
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

	public String getBranch_bank_name() {
		return branch_bank_name;
	}

	public void setBranch_bank_name(String branch_bank_name) {
		this.branch_bank_name = branch_bank_name;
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

	public String getProposer_name() {
		return proposer_name;
	}

	public void setProposer_name(String proposer_name) {
		this.proposer_name = proposer_name;
	}

	public Identity_typeRefVO getProposer_id_type() {
		return proposer_id_type;
	}

	public void setProposer_id_type(Identity_typeRefVO proposer_id_type) {
		this.proposer_id_type = proposer_id_type;
	}

	public String getProposer_id_no() {
		return proposer_id_no;
	}

	public void setProposer_id_no(String proposer_id_no) {
		this.proposer_id_no = proposer_id_no;
	}

	public String getProposer_address() {
		return proposer_address;
	}

	public void setProposer_address(String proposer_address) {
		this.proposer_address = proposer_address;
	}

	public String getProposer_post() {
		return proposer_post;
	}

	public void setProposer_post(String proposer_post) {
		this.proposer_post = proposer_post;
	}

	public String getProposer_phone() {
		return proposer_phone;
	}

	public void setProposer_phone(String proposer_phone) {
		this.proposer_phone = proposer_phone;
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

	public Set<Belong_proportionVO> getBelong_proportion() {
		return belong_proportion;
	}

	public void setBelong_proportion(Set<Belong_proportionVO> belong_proportion) {
		this.belong_proportion = belong_proportion;
	}

	/**
	 * Beneficiary rows here are Beneficiary_paymonths_drawVO, not the Beneficiary_drawVO used by
	 * PayVO for the same table.
	 */
	public Set<Beneficiary_paymonths_drawVO> getBeneficiary_infoset() {
		return beneficiary_infoset;
	}

	public void setBeneficiary_infoset(Set<Beneficiary_paymonths_drawVO> beneficiary_infoset) {
		this.beneficiary_infoset = beneficiary_infoset;
	}

	/**
	 * Returns the stored set itself, so adding or removing rules through it changes this head's
	 * children and what getChildren reports.
	 */
	public Set<PayMonthsDrawModeVO> getPayMonthsDrawModeset() {
		return payMonthsDrawModeset;
	}

	public void setPayMonthsDrawModeset(Set<PayMonthsDrawModeVO> payMonthsDrawModeset) {
		this.payMonthsDrawModeset = payMonthsDrawModeset;
	}
}
