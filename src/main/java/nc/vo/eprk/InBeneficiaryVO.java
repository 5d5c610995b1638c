/*
 * Holds one beneficiary of a transferred-in person: the head row, identity details, relation,
 * order and share. Fields are stored as given with no checks, and birthday is kept as text.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 转入人员受益人 (eprk_inbeneficiary). */
public class InBeneficiaryVO extends AbstractValueObject {

	private String pk_inbeneficiary;

	/** 转入人员 (the head row). */
	private Person_inVO pk_person_in;

	private String name;

	/**
	 * Gender is a Short code and may be null; the values it takes are not set here.
	 */
	private Short gender;

	/**
	 * The identity type is a reference object while identity_no is plain text, so the two are set
	 * separately and nothing here ties one to the other.
	 */
	private Identity_typeRefVO pk_identity_type;

	private String identity_no;

	private String birthday;

	private String relation;

	/** 受益顺序. */
	private Integer sequence;

	/** 受益份额, 1 = 100%. */
	private BigDecimal percent;

	public String getPKFieldName() {
		return "pk_inbeneficiary";
	}

	public String getPk_inbeneficiary() {
		return pk_inbeneficiary;
	}

	public void setPk_inbeneficiary(String pk_inbeneficiary) {
		this.pk_inbeneficiary = pk_inbeneficiary;
	}

	public Person_inVO getPk_person_in() {
		return pk_person_in;
	}

	public void setPk_person_in(Person_inVO pk_person_in) {
		this.pk_person_in = pk_person_in;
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

	/**
	 * Integer and nullable, so code that sorts beneficiaries by order has to handle rows with no
	 * sequence.
	 */
	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	/**
	 * Because 1 stands for 100%, a half share is 0.5 and a quarter is 0.25; a stored 50 would read
	 * as 5000%.
	 */
	public BigDecimal getPercent() {
		return percent;
	}

	public void setPercent(BigDecimal percent) {
		this.percent = percent;
	}
}
