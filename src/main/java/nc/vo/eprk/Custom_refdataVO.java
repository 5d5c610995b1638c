/*
 * One line of a custom reference: a code, a name, a decimal weight and a memo, plus a back-link to
 * its head Custom_refVO. The head keeps these lines in a set, and each line keeps the head object,
 * so the two refer to each other.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

/** 自定义参照数据 (eprk_custom_refdata). */
public class Custom_refdataVO extends AbstractValueObject {

	private String pk_custom_refdata;

	/** 参照 (the head row). */
	private Custom_refVO pk_custom_ref;

	private String code;

	private String name;

	/**
	 * BigDecimal keeps the weight exact. Compare weights with compareTo, since equals also checks
	 * scale: 1.0 and 1.00 are not equal under equals.
	 */
	private BigDecimal weight;

	private String memo;

	/**
	 * Returns pk_custom_refdata, the exact name of the key field.
	 */
	public String getPKFieldName() {
		return "pk_custom_refdata";
	}

	public String getPk_custom_refdata() {
		return pk_custom_refdata;
	}

	public void setPk_custom_refdata(String pk_custom_refdata) {
		this.pk_custom_refdata = pk_custom_refdata;
	}

	public Custom_refVO getPk_custom_ref() {
		return pk_custom_ref;
	}

	public void setPk_custom_ref(Custom_refVO pk_custom_ref) {
		this.pk_custom_ref = pk_custom_ref;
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

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
