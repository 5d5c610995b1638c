/*
 * Holds one receiving record of an internal transfer: the transfer bill key, the person, the old
 * and new organisation, the apply date and the transfer status.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PersonRefVO;

/** 内部调动接收 (eprk_innermovelog). */
public class InnerMoveLogVO extends AbstractValueObject {

	private String pk_innermovelog;

	/** 调动单据. */
	private String pk_inner_move;

	private PersonRefVO pk_person;

	private OrgRefVO pk_org;

	private OrgRefVO pk_new_org;

	/**
	 * The apply date is kept as a String in whatever format callers store.
	 */
	private String apply_date;

	/** Movestatus. */
	private Short movestatus;

	public String getPKFieldName() {
		return "pk_innermovelog";
	}

	public String getPk_innermovelog() {
		return pk_innermovelog;
	}

	public void setPk_innermovelog(String pk_innermovelog) {
		this.pk_innermovelog = pk_innermovelog;
	}

	/**
	 * A plain key string, not an Inner_moveVO, so the bill itself has to be loaded separately by
	 * this key.
	 */
	public String getPk_inner_move() {
		return pk_inner_move;
	}

	public void setPk_inner_move(String pk_inner_move) {
		this.pk_inner_move = pk_inner_move;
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

	public OrgRefVO getPk_new_org() {
		return pk_new_org;
	}

	public void setPk_new_org(OrgRefVO pk_new_org) {
		this.pk_new_org = pk_new_org;
	}

	public String getApply_date() {
		return apply_date;
	}

	public void setApply_date(String apply_date) {
		this.apply_date = apply_date;
	}

	/**
	 * movestatus is a nullable Short; unboxing a missing status throws NullPointerException.
	 */
	public Short getMovestatus() {
		return movestatus;
	}

	public void setMovestatus(Short movestatus) {
		this.movestatus = movestatus;
	}
}
