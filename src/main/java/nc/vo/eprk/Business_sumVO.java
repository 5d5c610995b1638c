/*
 * Carries one application package row: a key, org and business-type references, numbering and
 * count fields, processor details, five attached files and the mail settings used with them. Each
 * file is kept as a group of a name and two byte arrays, and for three of the groups also a path
 * string. The accessors store and hand back the arrays themselves, so a caller that edits a
 * returned array edits the bean's data. No accessor validates or converts a value, and
 * getPKFieldName names the key field as a literal.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.EmailRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

/** 业务申请包 (eprk_business_sum). */
public class Business_sumVO extends AbstractValueObject {

	/**
	 * Key of the package row; it is not generated here and stays null until set.
	 */
	private String pk_business_sum;

	private OrgRefVO pk_org;

	/**
	 * A BusinesstypeSupRefVO object, not a key string, so callers read the business type through
	 * the reference itself.
	 */
	private BusinesstypeSupRefVO pk_businesstype;

	/**
	 * business_apply_no, sum_serialno and apply_serialno are Strings, so a value such as "007"
	 * keeps its leading zeros and sorts as text, with "10" coming before "9".
	 */
	private String business_apply_no;

	private String sum_serialno;

	/**
	 * An Integer, so it may be null; assigning it to an int unboxes it and throws
	 * NullPointerException when unset.
	 */
	private Integer sum_count;

	/**
	 * A Short status code that may be null; the meaning of its values is not defined in this
	 * class.
	 */
	private Short sum_process_status;

	/**
	 * The field name has no underscore, so getIsUpload and setIsUpload give a bean property named
	 * isUpload. It is a Short rather than a Boolean, so it can hold more than two values, and null
	 * as well.
	 */
	private Short isUpload;

	private String apply_serialno;

	/**
	 * Kept as a String; no period format is checked here.
	 */
	private String contr_period;

	private String processor;

	private String processor_phone;

	/**
	 * The identity type is a reference object while the identity number below is a plain String;
	 * setting one does not fill or check the other.
	 */
	private Identity_typeRefVO processor_identitytype;

	private String processor_identity_no;

	/**
	 * First file group: blob_filename names the file, sum_blobbytes and sum_blob hold bytes, and
	 * blob_filepath holds a path. All four are set independently, so nothing here keeps them
	 * consistent with each other.
	 */
	private String blob_filename;

	private byte[] sum_blobbytes;

	private byte[] sum_blob;

	private String blob_filepath;

	/**
	 * The confirm group has a name and two byte arrays but no path field; the group ending in 2
	 * below has the same layout.
	 */
	private String confirm_filename;

	private byte[] confirm_blobbytes;

	private byte[] confirm_blob;

	private String confirm_filename2;

	private byte[] confirm_blobbytes2;

	private byte[] confirm_blob2;

	/**
	 * The other group has the same layout as the first group, with a name, two byte arrays and
	 * other_blob_filepath.
	 */
	private String other_blobname;

	private byte[] other_blobbytes;

	private byte[] other_blob;

	private String other_blob_filepath;

	/**
	 * The submit group has the same four-part layout: a name, two byte arrays and submit_filepath.
	 */
	private String submit_blobname;

	private byte[] submit_blobbytes;

	private byte[] submit_blob;

	private String submit_filepath;

	/**
	 * pk_receive_email is an EmailRefVO and receivers is a free String; they are separate fields,
	 * and setting one leaves the other unchanged.
	 */
	private EmailRefVO pk_receive_email;

	private String receivers;

	/**
	 * pk_send_email sits beside plain String copies of sender, password, server and port; the bean
	 * does not derive those strings from the reference.
	 */
	private EmailRefVO pk_send_email;

	private String email_sender;

	private String email_password;

	private String send_server;

	/**
	 * The port is a String, so "25" and "0025" are both stored as given and no numeric range is
	 * checked here.
	 */
	private String email_srv_port;

	private String content;

	/**
	 * The literal must match the key field's name exactly and must be changed along with it.
	 */
	public String getPKFieldName() {
		return "pk_business_sum";
	}

	public String getPk_business_sum() {
		return pk_business_sum;
	}

	public void setPk_business_sum(String pk_business_sum) {
		this.pk_business_sum = pk_business_sum;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public BusinesstypeSupRefVO getPk_businesstype() {
		return pk_businesstype;
	}

	public void setPk_businesstype(BusinesstypeSupRefVO pk_businesstype) {
		this.pk_businesstype = pk_businesstype;
	}

	public String getBusiness_apply_no() {
		return business_apply_no;
	}

	public void setBusiness_apply_no(String business_apply_no) {
		this.business_apply_no = business_apply_no;
	}

	public String getSum_serialno() {
		return sum_serialno;
	}

	public void setSum_serialno(String sum_serialno) {
		this.sum_serialno = sum_serialno;
	}

	public Integer getSum_count() {
		return sum_count;
	}

	public void setSum_count(Integer sum_count) {
		this.sum_count = sum_count;
	}

	public Short getSum_process_status() {
		return sum_process_status;
	}

	public void setSum_process_status(Short sum_process_status) {
		this.sum_process_status = sum_process_status;
	}

	public Short getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(Short isUpload) {
		this.isUpload = isUpload;
	}

	public String getApply_serialno() {
		return apply_serialno;
	}

	public void setApply_serialno(String apply_serialno) {
		this.apply_serialno = apply_serialno;
	}

	public String getContr_period() {
		return contr_period;
	}

	public void setContr_period(String contr_period) {
		this.contr_period = contr_period;
	}

	public String getProcessor() {
		return processor;
	}

	public void setProcessor(String processor) {
		this.processor = processor;
	}

	public String getProcessor_phone() {
		return processor_phone;
	}

	public void setProcessor_phone(String processor_phone) {
		this.processor_phone = processor_phone;
	}

	public Identity_typeRefVO getProcessor_identitytype() {
		return processor_identitytype;
	}

	public void setProcessor_identitytype(Identity_typeRefVO processor_identitytype) {
		this.processor_identitytype = processor_identitytype;
	}

	public String getProcessor_identity_no() {
		return processor_identity_no;
	}

	public void setProcessor_identity_no(String processor_identity_no) {
		this.processor_identity_no = processor_identity_no;
	}

	public String getBlob_filename() {
		return blob_filename;
	}

	public void setBlob_filename(String blob_filename) {
		this.blob_filename = blob_filename;
	}

	/**
	 * Returns the stored array itself, not a copy, so writes into the returned array change this
	 * bean; every byte[] getter here works the same way.
	 */
	public byte[] getSum_blobbytes() {
		return sum_blobbytes;
	}

	/**
	 * Keeps the caller's array reference, so later changes the caller makes to that array show up
	 * here; every byte[] setter here does the same.
	 */
	public void setSum_blobbytes(byte[] sum_blobbytes) {
		this.sum_blobbytes = sum_blobbytes;
	}

	public byte[] getSum_blob() {
		return sum_blob;
	}

	public void setSum_blob(byte[] sum_blob) {
		this.sum_blob = sum_blob;
	}

	public String getBlob_filepath() {
		return blob_filepath;
	}

	public void setBlob_filepath(String blob_filepath) {
		this.blob_filepath = blob_filepath;
	}

	public String getConfirm_filename() {
		return confirm_filename;
	}

	public void setConfirm_filename(String confirm_filename) {
		this.confirm_filename = confirm_filename;
	}

	public byte[] getConfirm_blobbytes() {
		return confirm_blobbytes;
	}

	public void setConfirm_blobbytes(byte[] confirm_blobbytes) {
		this.confirm_blobbytes = confirm_blobbytes;
	}

	public byte[] getConfirm_blob() {
		return confirm_blob;
	}

	public void setConfirm_blob(byte[] confirm_blob) {
		this.confirm_blob = confirm_blob;
	}

	public String getConfirm_filename2() {
		return confirm_filename2;
	}

	public void setConfirm_filename2(String confirm_filename2) {
		this.confirm_filename2 = confirm_filename2;
	}

	public byte[] getConfirm_blobbytes2() {
		return confirm_blobbytes2;
	}

	public void setConfirm_blobbytes2(byte[] confirm_blobbytes2) {
		this.confirm_blobbytes2 = confirm_blobbytes2;
	}

	public byte[] getConfirm_blob2() {
		return confirm_blob2;
	}

	public void setConfirm_blob2(byte[] confirm_blob2) {
		this.confirm_blob2 = confirm_blob2;
	}

	public String getOther_blobname() {
		return other_blobname;
	}

	public void setOther_blobname(String other_blobname) {
		this.other_blobname = other_blobname;
	}

	public byte[] getOther_blobbytes() {
		return other_blobbytes;
	}

	public void setOther_blobbytes(byte[] other_blobbytes) {
		this.other_blobbytes = other_blobbytes;
	}

	public byte[] getOther_blob() {
		return other_blob;
	}

	public void setOther_blob(byte[] other_blob) {
		this.other_blob = other_blob;
	}

	public String getOther_blob_filepath() {
		return other_blob_filepath;
	}

	public void setOther_blob_filepath(String other_blob_filepath) {
		this.other_blob_filepath = other_blob_filepath;
	}

	public String getSubmit_blobname() {
		return submit_blobname;
	}

	public void setSubmit_blobname(String submit_blobname) {
		this.submit_blobname = submit_blobname;
	}

	public byte[] getSubmit_blobbytes() {
		return submit_blobbytes;
	}

	public void setSubmit_blobbytes(byte[] submit_blobbytes) {
		this.submit_blobbytes = submit_blobbytes;
	}

	public byte[] getSubmit_blob() {
		return submit_blob;
	}

	public void setSubmit_blob(byte[] submit_blob) {
		this.submit_blob = submit_blob;
	}

	public String getSubmit_filepath() {
		return submit_filepath;
	}

	public void setSubmit_filepath(String submit_filepath) {
		this.submit_filepath = submit_filepath;
	}

	public EmailRefVO getPk_receive_email() {
		return pk_receive_email;
	}

	public void setPk_receive_email(EmailRefVO pk_receive_email) {
		this.pk_receive_email = pk_receive_email;
	}

	public String getReceivers() {
		return receivers;
	}

	public void setReceivers(String receivers) {
		this.receivers = receivers;
	}

	public EmailRefVO getPk_send_email() {
		return pk_send_email;
	}

	public void setPk_send_email(EmailRefVO pk_send_email) {
		this.pk_send_email = pk_send_email;
	}

	public String getEmail_sender() {
		return email_sender;
	}

	public void setEmail_sender(String email_sender) {
		this.email_sender = email_sender;
	}

	public String getEmail_password() {
		return email_password;
	}

	public void setEmail_password(String email_password) {
		this.email_password = email_password;
	}

	public String getSend_server() {
		return send_server;
	}

	public void setSend_server(String send_server) {
		this.send_server = send_server;
	}

	public String getEmail_srv_port() {
		return email_srv_port;
	}

	public void setEmail_srv_port(String email_srv_port) {
		this.email_srv_port = email_srv_port;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Last field of the row; content is stored as a plain String with no length or format check.
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
