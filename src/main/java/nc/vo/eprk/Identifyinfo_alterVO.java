/*
 * Holds the head of a key-information change: the task, organisation and person, then a before and
 * after value for name, identity type and identity number, plus a Set of detail rows. As a
 * ParentValueObject it exposes that Set through getChildren, so the head and its details travel
 * together.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 关键信息变更 (eprk_identifyinfo_alter). */
public class Identifyinfo_alterVO extends ParentValueObject {

	private String pk_identifyinfo_alter;

	/** 采集任务 (the collection task the row belongs to). */
	private Info_manageVO pk_info_manage;

	private OrgRefVO pk_org;

	private PersonRefVO pk_person;

	private String name_before;

	private String name_sub;

	/**
	 * The after value of this pair is pk_identity_type, without the _sub suffix that the name and
	 * number pairs use, so search for both names when changing it.
	 */
	private Identity_typeRefVO pk_identity_type_before;

	/** After. */
	private Identity_typeRefVO pk_identity_type;

	private String identity_no_before;

	private String identity_no_sub;

	/**
	 * Detail rows; the field starts null, and the getter returns the stored Set itself, so adding
	 * to it changes this head's children.
	 */
	private Set<Identifyinfo_alter_bVO> identifyinfo_alter_bset;

	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_identifyinfo_alter";
	}

	/**
	 * Wraps the one detail Set in a one-element array that holds the Set reference current at the
	 * call. A later setIdentifyinfo_alter_bset is not seen by an array already returned, and the
	 * element is null if no Set was ever set.
	 */
	public Set[] getChildren() {
		return new Set[] { identifyinfo_alter_bset };
	}

	public String getPk_identifyinfo_alter() {
		return pk_identifyinfo_alter;
	}

	public void setPk_identifyinfo_alter(String pk_identifyinfo_alter) {
		this.pk_identifyinfo_alter = pk_identifyinfo_alter;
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

	public String getName_before() {
		return name_before;
	}

	public void setName_before(String name_before) {
		this.name_before = name_before;
	}

	public String getName_sub() {
		return name_sub;
	}

	public void setName_sub(String name_sub) {
		this.name_sub = name_sub;
	}

	public Identity_typeRefVO getPk_identity_type_before() {
		return pk_identity_type_before;
	}

	public void setPk_identity_type_before(Identity_typeRefVO pk_identity_type_before) {
		this.pk_identity_type_before = pk_identity_type_before;
	}

	public Identity_typeRefVO getPk_identity_type() {
		return pk_identity_type;
	}

	public void setPk_identity_type(Identity_typeRefVO pk_identity_type) {
		this.pk_identity_type = pk_identity_type;
	}

	public String getIdentity_no_before() {
		return identity_no_before;
	}

	public void setIdentity_no_before(String identity_no_before) {
		this.identity_no_before = identity_no_before;
	}

	public String getIdentity_no_sub() {
		return identity_no_sub;
	}

	public void setIdentity_no_sub(String identity_no_sub) {
		this.identity_no_sub = identity_no_sub;
	}

	public Set<Identifyinfo_alter_bVO> getIdentifyinfo_alter_bset() {
		return identifyinfo_alter_bset;
	}

	public void setIdentifyinfo_alter_bset(Set<Identifyinfo_alter_bVO> identifyinfo_alter_bset) {
		this.identifyinfo_alter_bset = identifyinfo_alter_bset;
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
}
