/*
 * Holds one beneficiary as it stands after a change. It is a child row of the Beneficiary_alterVO
 * head, and getChildren returns its set at index 1. Its fields mirror Beneficiary_preVO apart from
 * the key, and it links back to the head through pk_beneficiary_alter.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 变更后受益人 (eprk_beneficiary_sub). */
public class Beneficiary_subVO extends AbstractValueObject {

	private String pk_beneficiary_sub;

	/** 变更单 (the head row). */
	private Beneficiary_alterVO pk_beneficiary_alter;

	private PersonRefVO pk_person;

	private String beneficiary_name;

	/**
	 * Gender as a boxed Short; it is null when unset, and no range is checked.
	 */
	private Short gender;

	private Identity_typeRefVO pk_identity_type;

	private String identity_no;

	private String birthday;

	private String relation;

	/**
	 * Exact decimal share. Because equals also compares scale, 0.5 and 0.50 match only under
	 * compareTo.
	 */
	private BigDecimal beneficial_ratio;

	/**
	 * Boxed order; duplicates and gaps across rows are not rejected here.
	 */
	private Integer sequence;

	/**
	 * Returns pk_beneficiary_sub, which keeps post-change rows keyed apart from pre-change ones.
	 */
	public String getPKFieldName() {
		return "pk_beneficiary_sub";
	}

	public String getPk_beneficiary_sub() {
		return pk_beneficiary_sub;
	}

	public void setPk_beneficiary_sub(String pk_beneficiary_sub) {
		this.pk_beneficiary_sub = pk_beneficiary_sub;
	}

	public Beneficiary_alterVO getPk_beneficiary_alter() {
		return pk_beneficiary_alter;
	}

	/**
	 * Links this row to the head only; the head's beneficiary_subset is not touched by this call.
	 */
	public void setPk_beneficiary_alter(Beneficiary_alterVO pk_beneficiary_alter) {
		this.pk_beneficiary_alter = pk_beneficiary_alter;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public String getBeneficiary_name() {
		return beneficiary_name;
	}

	public void setBeneficiary_name(String beneficiary_name) {
		this.beneficiary_name = beneficiary_name;
	}

	public Short getGender() {
		return gender;
	}

	public void setGender(Short gender) {
		this.gender = gender;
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public BigDecimal getBeneficial_ratio() {
		return beneficial_ratio;
	}

	public void setBeneficial_ratio(BigDecimal beneficial_ratio) {
		this.beneficial_ratio = beneficial_ratio;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
}
