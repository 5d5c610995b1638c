/*
 * Holds one draw record with schedule details (frequency, count, month, day, first-period amount)
 * and two child sets, proportions and beneficiaries. Unlike PayMonthsVO, which names the same key
 * field and table, its fields are private and reached only through the bean getters and setters.
 * getChildren returns the two sets for generic parent-child handling, and getPk_ram_draw exposes
 * the key under a second, read-only name.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 支付领取 (eprk_draw). */
public class PayVO extends ParentValueObject {

	/**
	 * Primary key; getPKFieldName, getPk_draw and getPk_ram_draw all resolve to this value, and
	 * child rows point back to it.
	 */
	private String pk_draw;

	/** 信息采集包. */
	private Info_manageVO pk_info_manage;

	private OrgRefVO pk_org;

	private PersonRefVO pk_person;

	/** 领取类型 (Draw_type code). */
	private String draw_type;

	private Short vest_mode;

	/** 领取方式 (Draw_mode code). */
	private String draw_mode;

	/** 领取频率 (Draw_freq code). */
	private String draw_freq;

	/** 固定领取期数. */
	private Integer fix_draw_num;

	/**
	 * Month and day of the draw as nullable Integers; no range check is made here, so values such
	 * as month 13 or day 0 are stored as given.
	 */
	private Integer draw_month;

	private Integer draw_day;

	/** 是否设置首期领取 (FirstDrawFlag). */
	private Short first_draw_flag;

	/**
	 * First-period amount; the class does not tie it to first_draw_flag, so callers must set the
	 * two consistently.
	 */
	private BigDecimal first_draw_sum;

	/** 每期领取金额. */
	private BigDecimal once_draw_sum;

	/**
	 * Nullable Short code with no checks in this class; null and zero are distinct.
	 */
	private Short draw_avenue;

	/**
	 * Date held as a String with no format enforced here.
	 */
	private String dead_date;

	private String proposer_name;

	private Identity_typeRefVO proposer_id_type;

	private String proposer_id_no;

	private String proposer_address;

	private String proposer_post;

	private String proposer_phone;

	/**
	 * Bank by reference, next to the free-text bank, province, city, branch and account fields
	 * below; nothing here requires either form to be filled.
	 */
	private BankRefVO pk_bank;

	private String other_account_bank;

	private String province;

	private String city;

	private String branch_bank_name;

	private String account_name;

	private String account_code;

	/** 回退标志 (Back_flag code). */
	private String back_flag;

	private String memo;

	/**
	 * Bill and data status as nullable Shorts; no transitions are checked here.
	 */
	private Short billstatus;

	private Short datastatus;

	/** 归属比例; rows name this draw in source_bill. */
	private Set<Belong_proportionVO> belong_proportion;

	/** 受益人; rows name this draw in pk_dead_draw. */
	private Set<Beneficiary_drawVO> beneficiary_infoset;

	/**
	 * Returns the key field's name as a literal; keep it matching pk_draw.
	 */
	public String getPKFieldName() {
		return "pk_draw";
	}

	/**
	 * Builds a new two-element array on each call, proportions first and beneficiaries second.
	 * Elements are the live sets and may be null, since neither field is initialised.
	 */
	public Set[] getChildren() {
		return new Set[] { belong_proportion, beneficiary_infoset };
	}

	/** The draw's pk under the name the screens read. */
	public String getPk_ram_draw() {
		// Returns pk_draw unchanged; no setter exists under this name, so writes go through
		// setPk_draw.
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

	public String getDraw_mode() {
		return draw_mode;
	}

	public void setDraw_mode(String draw_mode) {
		this.draw_mode = draw_mode;
	}

	public String getDraw_freq() {
		return draw_freq;
	}

	public void setDraw_freq(String draw_freq) {
		this.draw_freq = draw_freq;
	}

	public Integer getFix_draw_num() {
		return fix_draw_num;
	}

	public void setFix_draw_num(Integer fix_draw_num) {
		this.fix_draw_num = fix_draw_num;
	}

	public Integer getDraw_month() {
		return draw_month;
	}

	public void setDraw_month(Integer draw_month) {
		this.draw_month = draw_month;
	}

	public Integer getDraw_day() {
		return draw_day;
	}

	public void setDraw_day(Integer draw_day) {
		this.draw_day = draw_day;
	}

	public Short getFirst_draw_flag() {
		return first_draw_flag;
	}

	public void setFirst_draw_flag(Short first_draw_flag) {
		this.first_draw_flag = first_draw_flag;
	}

	public BigDecimal getFirst_draw_sum() {
		return first_draw_sum;
	}

	public void setFirst_draw_sum(BigDecimal first_draw_sum) {
		this.first_draw_sum = first_draw_sum;
	}

	public BigDecimal getOnce_draw_sum() {
		return once_draw_sum;
	}

	public void setOnce_draw_sum(BigDecimal once_draw_sum) {
		this.once_draw_sum = once_draw_sum;
	}

	public Short getDraw_avenue() {
		return draw_avenue;
	}

	public void setDraw_avenue(Short draw_avenue) {
		this.draw_avenue = draw_avenue;
	}

	public String getDead_date() {
		return dead_date;
	}

	public void setDead_date(String dead_date) {
		this.dead_date = dead_date;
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

	public String getBack_flag() {
		return back_flag;
	}

	public void setBack_flag(String back_flag) {
		this.back_flag = back_flag;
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
	 * Returns the stored set itself; changes made through it show up in getChildren without any
	 * further call.
	 */
	public Set<Belong_proportionVO> getBelong_proportion() {
		return belong_proportion;
	}

	public void setBelong_proportion(Set<Belong_proportionVO> belong_proportion) {
		this.belong_proportion = belong_proportion;
	}

	/**
	 * Typed as Beneficiary_drawVO, unlike the beneficiary set in PayMonthsVO, so rows cannot be
	 * moved between the two heads without conversion.
	 */
	public Set<Beneficiary_drawVO> getBeneficiary_infoset() {
		return beneficiary_infoset;
	}

	/**
	 * Stores the given set as is; a caller that keeps and later changes it alters this head's
	 * children.
	 */
	public void setBeneficiary_infoset(Set<Beneficiary_drawVO> beneficiary_infoset) {
		this.beneficiary_infoset = beneficiary_infoset;
	}
}
