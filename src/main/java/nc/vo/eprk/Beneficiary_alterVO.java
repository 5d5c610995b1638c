/*
 * Holds one beneficiary change bill. The head row carries its key, a person, an organisation and
 * two status codes, and it has two child row sets: the beneficiaries before the change and the
 * beneficiaries after it. Child rows point back to this object through their own
 * pk_beneficiary_alter field, and getChildren hands out both sets together with the pre set first.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.PersonRefVO;

/** 受益人信息变更 (eprk_beneficiary_alter). */
public class Beneficiary_alterVO extends ParentValueObject {

	private String pk_beneficiary_alter;

	private Info_manageVO pk_info_manage;

	private PersonRefVO pk_person;

	private OrgRefVO pk_org;

	/**
	 * Boxed status code; it is null until set, and no value range is checked here.
	 */
	private Short billstatus;

	private Short datastatus;

	private Set<Beneficiary_preVO> beneficiary_preset;

	private Set<Beneficiary_subVO> beneficiary_subset;

	public String getPKFieldName() {
		return "pk_beneficiary_alter";
	}

	/**
	 * Builds a new two-element array on every call: index 0 is the pre-change set and index 1 is
	 * the post-change set. An entry is null until its setter has been called.
	 */
	public Set[] getChildren() {
		return new Set[] { beneficiary_preset, beneficiary_subset };
	}

	public String getPk_beneficiary_alter() {
		return pk_beneficiary_alter;
	}

	public void setPk_beneficiary_alter(String pk_beneficiary_alter) {
		this.pk_beneficiary_alter = pk_beneficiary_alter;
	}

	public Info_manageVO getPk_info_manage() {
		return pk_info_manage;
	}

	public void setPk_info_manage(Info_manageVO pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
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

	public Set<Beneficiary_preVO> getBeneficiary_preset() {
		return beneficiary_preset;
	}

	/**
	 * Stores the raw Set reference as given, without copying it or checking element types. Its
	 * elements must therefore be Beneficiary_preVO rows, because getBeneficiary_preset and
	 * getChildren hand the set out typed that way.
	 */
	public void setBeneficiary_preset(Set beneficiary_preset) {
		this.beneficiary_preset = beneficiary_preset;
	}

	public Set<Beneficiary_subVO> getBeneficiary_subset() {
		return beneficiary_subset;
	}

	/**
	 * Works like setBeneficiary_preset: the raw reference is stored as is, and its elements must
	 * be Beneficiary_subVO rows.
	 */
	public void setBeneficiary_subset(Set beneficiary_subset) {
		this.beneficiary_subset = beneficiary_subset;
	}
}
