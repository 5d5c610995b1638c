/*
 * Holds one installment draw rule under a RetireManyDrawVO head: the person, the mode, the
 * accounts it covers, the frequency, month and day, the amount limits and the transition subsidy
 * settings. Accounts appear in three places: the |-joined code string, the |-joined
 * pk_accounttypes string, and the child set of DrawModeAccountTypeVO rows that getChildren
 * returns. For example, code "C1|C2" names two accounts, so the set should hold two rows. These
 * three are set independently, so code that changes one must update the others.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.math.BigDecimal;
import java.util.Set;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 退休分期领取规则 (eprk_drawmode). */
public class DrawModeVO extends ParentValueObject {

	private String pk_draw_mode;

	/** 领取单据 (the head row). */
	private RetireManyDrawVO pk_draw;

	private PersonRefVO pk_person;

	/** DrawModeRetireMany code. */
	private String draw_mode;

	/** 账户编号, several joined by |. */
	private String code;

	/** 账户 pks, joined by | like code. */
	private String pk_accounttypes;

	/**
	 * A single account ref kept beside the multi-account strings. Its setter is independent of
	 * theirs, so it does not follow changes to pk_accounttypes.
	 */
	private AccounttypeRefVO pk_accounttype;

	/** Draw_freq code. */
	private String draw_freq;

	/**
	 * draw_month and draw_day are Short with no range check here, so values such as 0 or 13 are
	 * stored as given.
	 */
	private Short draw_month;

	private Short draw_day;

	/**
	 * The amounts are BigDecimal and read null when unset. This class does not enforce any
	 * relation between them, such as once_draw_sum staying within max_draw_sum.
	 */
	private BigDecimal first_draw_sum;

	private BigDecimal once_draw_sum;

	private BigDecimal max_draw_sum;

	/**
	 * A boxed Integer count, null when unset.
	 */
	private Integer max_draw_num;

	/** 过渡补贴公共账户机构. */
	private OrgRefVO offset_corp_no;

	/** 过渡补贴账户. */
	private AccounttypeRefVO offset_code;

	/** 过渡补贴账户编号, several joined by |. */
	private String offsetCode;

	private BigDecimal once_offset_sum;

	private BigDecimal first_offset_sum;

	/** The accounts of code, one row each (built before save). */
	private Set<DrawModeAccountTypeVO> childAccountType;

	public String getPKFieldName() {
		return "pk_draw_mode";
	}

	/**
	 * Returns a new one-element array around childAccountType. The element is null until that set
	 * is built and assigned.
	 */
	public Set[] getChildren() {
		return new Set[] { childAccountType };
	}

	public String getPk_draw_mode() {
		return pk_draw_mode;
	}

	public void setPk_draw_mode(String pk_draw_mode) {
		this.pk_draw_mode = pk_draw_mode;
	}

	public RetireManyDrawVO getPk_draw() {
		return pk_draw;
	}

	public void setPk_draw(RetireManyDrawVO pk_draw) {
		this.pk_draw = pk_draw;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public String getDraw_mode() {
		return draw_mode;
	}

	public void setDraw_mode(String draw_mode) {
		this.draw_mode = draw_mode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPk_accounttypes() {
		return pk_accounttypes;
	}

	public void setPk_accounttypes(String pk_accounttypes) {
		this.pk_accounttypes = pk_accounttypes;
	}

	public AccounttypeRefVO getPk_accounttype() {
		return pk_accounttype;
	}

	public void setPk_accounttype(AccounttypeRefVO pk_accounttype) {
		this.pk_accounttype = pk_accounttype;
	}

	public String getDraw_freq() {
		return draw_freq;
	}

	public void setDraw_freq(String draw_freq) {
		this.draw_freq = draw_freq;
	}

	public Short getDraw_month() {
		return draw_month;
	}

	public void setDraw_month(Short draw_month) {
		this.draw_month = draw_month;
	}

	public Short getDraw_day() {
		return draw_day;
	}

	public void setDraw_day(Short draw_day) {
		this.draw_day = draw_day;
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

	public BigDecimal getMax_draw_sum() {
		return max_draw_sum;
	}

	public void setMax_draw_sum(BigDecimal max_draw_sum) {
		this.max_draw_sum = max_draw_sum;
	}

	public Integer getMax_draw_num() {
		return max_draw_num;
	}

	public void setMax_draw_num(Integer max_draw_num) {
		this.max_draw_num = max_draw_num;
	}

	public OrgRefVO getOffset_corp_no() {
		return offset_corp_no;
	}

	public void setOffset_corp_no(OrgRefVO offset_corp_no) {
		this.offset_corp_no = offset_corp_no;
	}

	public AccounttypeRefVO getOffset_code() {
		return offset_code;
	}

	public void setOffset_code(AccounttypeRefVO offset_code) {
		this.offset_code = offset_code;
	}

	/**
	 * Returns the |-joined string. getOffset_code returns the AccounttypeRefVO, and the two names
	 * differ only by the underscore.
	 */
	public String getOffsetCode() {
		return offsetCode;
	}

	public void setOffsetCode(String offsetCode) {
		this.offsetCode = offsetCode;
	}

	public BigDecimal getOnce_offset_sum() {
		return once_offset_sum;
	}

	public void setOnce_offset_sum(BigDecimal once_offset_sum) {
		this.once_offset_sum = once_offset_sum;
	}

	public BigDecimal getFirst_offset_sum() {
		return first_offset_sum;
	}

	public void setFirst_offset_sum(BigDecimal first_offset_sum) {
		this.first_offset_sum = first_offset_sum;
	}

	public Set<DrawModeAccountTypeVO> getChildAccountType() {
		return childAccountType;
	}

	public void setChildAccountType(Set<DrawModeAccountTypeVO> childAccountType) {
		this.childAccountType = childAccountType;
	}
}
