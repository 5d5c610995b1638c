/*
 * Carries one payment-rule row for a draw as public fields plus bean getters and setters that read
 * or write them directly, with no checks or conversion. The row points to its head only through
 * the pk_draw string. Several account values travel as single joined strings rather than
 * collections, so splitting and joining on '|' is left to callers.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 待遇支付规则 (eprk_paymonthsdrawmode); public fields: BasePayEditUI copies them by reflection. */
public class PayMonthsDrawModeVO extends AbstractValueObject {

	/**
	 * Primary key of the rule row; getPKFieldName returns this field's name as a literal string,
	 * so the two must stay spelled alike.
	 */
	public String pk_draw_mode;

	/** pk of the head (PayMonthsVO or BasePayEditVO). */
	public String pk_draw;

	/**
	 * Held as a PersonRefVO reference object, unlike pk_draw, which is a bare string.
	 */
	public PersonRefVO pk_person;

	/**
	 * A single account reference kept next to the joined pk_accounttypes string; nothing in this
	 * class keeps the two in step, so code that changes one must update the other itself.
	 */
	public AccounttypeRefVO pk_accounttype;

	/** pks of the accounts, '|'-joined. */
	public String pk_accounttypes;

	/** account codes, '|'-joined. */
	public String code;

	/** 支付方式 (PayMonths_Draw_mode code). */
	public String draw_mode;

	/** 补偿方式 (CompensateType). */
	public Short first_draw_flag;

	/**
	 * Stored independently of first_draw_flag; the class does not tie the amount to the flag, so
	 * callers must keep the two consistent.
	 */
	public BigDecimal first_draw_sum;

	/** 支付定额. */
	public BigDecimal once_draw_sum;

	/** 补偿金额. */
	public BigDecimal once_offset_sum;

	/** 支付周期. */
	public String draw_freq;

	/** 支付期数. */
	public Integer fix_draw_num;

	/** 补偿机构. */
	public OrgRefVO offset_corp_no;

	/** 补偿账户编号, '|'-joined. */
	public String offsetCode;

	/**
	 * Returns the key field's name, not its value; renaming pk_draw_mode without changing this
	 * literal breaks any lookup done by that name.
	 */
	public String getPKFieldName() {
		return "pk_draw_mode";
	}

	public String getPk_draw_mode() {
		return pk_draw_mode;
	}

	public void setPk_draw_mode(String pk_draw_mode) {
		this.pk_draw_mode = pk_draw_mode;
	}

	public String getPk_draw() {
		return pk_draw;
	}

	public void setPk_draw(String pk_draw) {
		this.pk_draw = pk_draw;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public String getPk_accounttypes() {
		return pk_accounttypes;
	}

	public void setPk_accounttypes(String pk_accounttypes) {
		this.pk_accounttypes = pk_accounttypes;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDraw_mode() {
		return draw_mode;
	}

	public void setDraw_mode(String draw_mode) {
		this.draw_mode = draw_mode;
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

	public BigDecimal getOnce_offset_sum() {
		return once_offset_sum;
	}

	public void setOnce_offset_sum(BigDecimal once_offset_sum) {
		this.once_offset_sum = once_offset_sum;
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

	public OrgRefVO getOffset_corp_no() {
		return offset_corp_no;
	}

	public void setOffset_corp_no(OrgRefVO offset_corp_no) {
		this.offset_corp_no = offset_corp_no;
	}

	/**
	 * The bean property is offsetCode in camel case, unlike the underscore names around it, so
	 * anything that matches properties by name must use this spelling.
	 */
	public String getOffsetCode() {
		return offsetCode;
	}

	public void setOffsetCode(String offsetCode) {
		this.offsetCode = offsetCode;
	}
}
