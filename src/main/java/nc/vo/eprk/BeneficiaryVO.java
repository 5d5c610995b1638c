/*
 * Value object for one beneficiary row (eprk_beneficiary) under a person. It holds a full PersonVO
 * head plus the beneficiary's name, gender, identity type and number, birthday, relation, share
 * and sequence. The share is a BigDecimal and the order an Integer. Nothing here checks that
 * shares add up or that sequences are unique; that is left to the code that fills these rows.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 受益人 (eprk_beneficiary). */
public class BeneficiaryVO extends AbstractValueObject {

	/**
	 * Primary key string; must match getPKFieldName.
	 */
	private String pk_beneficiary;

	/** 人员 (the head row). */
	private PersonVO pk_person;

	private String name;

	/**
	 * Gender as a Short code.
	 */
	private Short gender;

	/**
	 * Identity type is a ref VO; identity_no holds the number as text, so leading zeros survive.
	 */
	private Identity_typeRefVO pk_identity_type;

	private String identity_no;

	/**
	 * Birthday kept as a String, so date order depends on its text form.
	 */
	private String birthday;

	/**
	 * Relation to the person, held as free text.
	 */
	private String relation;

	/**
	 * BigDecimal share; compare with compareTo when scales may differ.
	 */
	private BigDecimal percent;

	/**
	 * Integer wrapper, so it can be null when no order is given.
	 */
	private Integer sequence;

	public String getPKFieldName() {
		return "pk_beneficiary";
	}

	public String getPk_beneficiary() {
		return pk_beneficiary;
	}

	public void setPk_beneficiary(String pk_beneficiary) {
		this.pk_beneficiary = pk_beneficiary;
	}

	public PersonVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonVO pk_person) {
		this.pk_person = pk_person;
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

	public BigDecimal getPercent() {
		return percent;
	}

	public void setPercent(BigDecimal percent) {
		this.percent = percent;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
}
