/*
 * Holds the applicant's details for a payment application: name, identity document type and
 * number, address, post and phone. It is tied to its draw by source_bill, a key string rather than
 * an object, so a caller that needs that row looks it up by this value.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 支付申请信息 (eprk_payapply). */
public class PayApplyVO extends AbstractValueObject {

	private String pk_payapply;

	/** pk of the 待遇领取 (BasePayVO) row. */
	private String source_bill;

	private String proposer_name;

	private Identity_typeRefVO proposer_id_type;

	private String proposer_id_no;

	private String proposer_address;

	private String proposer_post;

	private String proposer_phone;

	public String getPKFieldName() {
		return "pk_payapply";
	}

	public String getPk_payapply() {
		return pk_payapply;
	}

	public void setPk_payapply(String pk_payapply) {
		this.pk_payapply = pk_payapply;
	}

	public String getSource_bill() {
		return source_bill;
	}

	/**
	 * Stores only the key text; nothing here checks that a BasePayVO row with this key exists.
	 */
	public void setSource_bill(String source_bill) {
		this.source_bill = source_bill;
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

	/**
	 * The identity number is a String, so leading zeros survive; its format is not checked against
	 * proposer_id_type here.
	 */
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
}
