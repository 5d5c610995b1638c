/*
 * Head row of a draw on death. It holds the collection task, org, person, draw type and death
 * date, the applicant's identity and contact details, a back flag, and the set of
 * Beneficiary_infoVO rows beneath it. As a ParentValueObject it hands that set out through
 * getChildren. Its table note, eprk_draw, and its key name, pk_draw, are the same as DrawVO's. All
 * other members are plain getters and setters.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** 死亡领取 (eprk_draw). */
public class Dead_drawVO extends ParentValueObject {

	private String pk_draw;

	/** 采集任务 (the collection task the row belongs to). */
	private Info_manageVO pk_info_manage;

	private OrgRefVO pk_org;

	private PersonRefVO pk_person;

	/** 领取类型 (Draw_type code). */
	private String draw_type;

	/**
	 * A plain string, so no date format or validity is checked here. Code that compares dates must
	 * parse it first.
	 */
	private String dead_date;

	/** 申请人. */
	private String proposer_name;

	/**
	 * The applicant's ID type is a ref object, but the ID number beside it is a bare string. They
	 * are set separately, and nothing here checks that they fit together.
	 */
	private Identity_typeRefVO proposer_id_type;

	private String proposer_id_no;

	private String proposer_address;

	private String proposer_post;

	private String proposer_phone;

	/** Back_flag code. */
	private String back_flag;

	/**
	 * Holds the caller's set as is, so changes made through the getter also show in getChildren.
	 */
	private Set<Beneficiary_infoVO> beneficiary_infoset;

	private Short billstatus;

	private Short datastatus;

	public String getPKFieldName() {
		return "pk_draw";
	}

	/**
	 * Returns a new one-element array around the beneficiary set. The element is null if the set
	 * was never assigned.
	 */
	public Set[] getChildren() {
		return new Set[] { beneficiary_infoset };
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

	public String getBack_flag() {
		return back_flag;
	}

	public void setBack_flag(String back_flag) {
		this.back_flag = back_flag;
	}

	public Set<Beneficiary_infoVO> getBeneficiary_infoset() {
		return beneficiary_infoset;
	}

	public void setBeneficiary_infoset(Set<Beneficiary_infoVO> beneficiary_infoset) {
		this.beneficiary_infoset = beneficiary_infoset;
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
