/*
 * Holds one payment instruction: type, status and result codes, a planned amount and date beside
 * an actual amount and date, and a set of attachments. Each attachment is a file-name field paired
 * with a byte-array field, read and written only through getters and setters that pass the same
 * array in and out. One attachment also has a stored file path. The record points to its business
 * package through pk_business_sum and declares no child sets.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

/** 支付指令 (eprk_payment_order); each attachment is a file name and its bytes. */
public class Payment_orderVO extends AbstractValueObject {

	/**
	 * Primary key; getPKFieldName returns this field's name as a literal, so renaming one means
	 * changing the other.
	 */
	private String pk_payment_order;

	/** 业务申请包. */
	private Business_sumVO pk_business_sum;

	/** 指令类型 (Payment_type). */
	private Short payment_type;

	/** 指令状态 (Payment_status). */
	private Short payment_status;

	/** 处理结果 (AcctProcessResult). */
	private Short process_result;

	/** (IsCreateBillCollector). */
	private Short isCreateBillCollector;

	/**
	 * Planned amount; the actual amount and date follow as reality_cash and reality_date and are
	 * kept apart, with nothing here comparing or copying between them.
	 */
	private BigDecimal payment_cash;

	/**
	 * Dates held as Strings with no format enforced here.
	 */
	private String payment_date;

	private BigDecimal reality_cash;

	private String reality_date;

	/**
	 * The name and bytes of each pair are separate fields, so setting one leaves the other
	 * unchanged; a name without bytes, or bytes without a name, can be stored.
	 */
	private String receive_blob_filename;

	/**
	 * Attachment content as raw bytes; the setter stores the given array and the getter returns
	 * it, so a change to the array by either side is seen by both.
	 */
	private byte[] receive_blobbytes;

	/**
	 * Pairs with payment_notification_blob_blobbytes; the two field names differ, so code matching
	 * names to bytes must use the getters as written.
	 */
	private String payment_notifi_blob_filename;

	private byte[] payment_notification_blob_blobbytes;

	private String bill_collector_blob_filename;

	private byte[] bill_collector_blobbytes;

	/**
	 * A separate pair from pay_notifi_blob_filename and its bytes further down; the two pairs are
	 * stored and read independently.
	 */
	private String pay_notification_blob_filename;

	private byte[] pay_notification_blobbytes;

	private String payable_blob_filename;

	private byte[] payable_blobbytes;

	/**
	 * Field and getter names use this spelling, so any mapping by property name must match it
	 * exactly.
	 */
	private String payment_blob_confrim_filename;

	private byte[] payment_blob_confrim_blobbytes;

	private String up_down_blob_filename;

	private byte[] up_down_blobbytes;

	/**
	 * The only path field among the attachments, kept alongside up_down_blob_filename and
	 * up_down_blobbytes; nothing here keeps the three consistent.
	 */
	private String up_down_blob_filepath;

	private String pay_notifi_blob_filename;

	private byte[] pay_notifi_blobbytes;

	private String back_notifi_blob_filename;

	private byte[] back_notifi_blobbytes;

	/**
	 * Its name lacks the blob_ part used by the other file-name fields, so use
	 * getUp_bill_collector_filename as written.
	 */
	private String up_bill_collector_filename;

	private byte[] up_bill_collector_blobbytes;

	/**
	 * Only billstatus is kept here, with no datastatus field, unlike the draw and
	 * special-contribution records.
	 */
	private Short billstatus;

	public String getPKFieldName() {
		return "pk_payment_order";
	}

	public String getPk_payment_order() {
		return pk_payment_order;
	}

	public void setPk_payment_order(String pk_payment_order) {
		this.pk_payment_order = pk_payment_order;
	}

	public Business_sumVO getPk_business_sum() {
		return pk_business_sum;
	}

	public void setPk_business_sum(Business_sumVO pk_business_sum) {
		this.pk_business_sum = pk_business_sum;
	}

	public Short getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(Short payment_type) {
		this.payment_type = payment_type;
	}

	public Short getPayment_status() {
		return payment_status;
	}

	public void setPayment_status(Short payment_status) {
		this.payment_status = payment_status;
	}

	public Short getProcess_result() {
		return process_result;
	}

	public void setProcess_result(Short process_result) {
		this.process_result = process_result;
	}

	/**
	 * Returns the Short code as stored, possibly null; unboxing it without a null check throws
	 * NullPointerException.
	 */
	public Short getIsCreateBillCollector() {
		return isCreateBillCollector;
	}

	public void setIsCreateBillCollector(Short isCreateBillCollector) {
		this.isCreateBillCollector = isCreateBillCollector;
	}

	public BigDecimal getPayment_cash() {
		return payment_cash;
	}

	public void setPayment_cash(BigDecimal payment_cash) {
		this.payment_cash = payment_cash;
	}

	public String getPayment_date() {
		return payment_date;
	}

	public void setPayment_date(String payment_date) {
		this.payment_date = payment_date;
	}

	public BigDecimal getReality_cash() {
		return reality_cash;
	}

	public void setReality_cash(BigDecimal reality_cash) {
		this.reality_cash = reality_cash;
	}

	public String getReality_date() {
		return reality_date;
	}

	public void setReality_date(String reality_date) {
		this.reality_date = reality_date;
	}

	public String getReceive_blob_filename() {
		return receive_blob_filename;
	}

	public void setReceive_blob_filename(String receive_blob_filename) {
		this.receive_blob_filename = receive_blob_filename;
	}

	public byte[] getReceive_blobbytes() {
		return receive_blobbytes;
	}

	public void setReceive_blobbytes(byte[] receive_blobbytes) {
		this.receive_blobbytes = receive_blobbytes;
	}

	public String getPayment_notifi_blob_filename() {
		return payment_notifi_blob_filename;
	}

	public void setPayment_notifi_blob_filename(String payment_notifi_blob_filename) {
		this.payment_notifi_blob_filename = payment_notifi_blob_filename;
	}

	/**
	 * Getter for the bytes paired with payment_notifi_blob_filename; the returned array is the
	 * stored one, not a copy.
	 */
	public byte[] getPayment_notification_blob_blobbytes() {
		return payment_notification_blob_blobbytes;
	}

	public void setPayment_notification_blob_blobbytes(byte[] payment_notification_blob_blobbytes) {
		this.payment_notification_blob_blobbytes = payment_notification_blob_blobbytes;
	}

	public String getBill_collector_blob_filename() {
		return bill_collector_blob_filename;
	}

	public void setBill_collector_blob_filename(String bill_collector_blob_filename) {
		this.bill_collector_blob_filename = bill_collector_blob_filename;
	}

	public byte[] getBill_collector_blobbytes() {
		return bill_collector_blobbytes;
	}

	public void setBill_collector_blobbytes(byte[] bill_collector_blobbytes) {
		this.bill_collector_blobbytes = bill_collector_blobbytes;
	}

	public String getPay_notification_blob_filename() {
		return pay_notification_blob_filename;
	}

	public void setPay_notification_blob_filename(String pay_notification_blob_filename) {
		this.pay_notification_blob_filename = pay_notification_blob_filename;
	}

	public byte[] getPay_notification_blobbytes() {
		return pay_notification_blobbytes;
	}

	public void setPay_notification_blobbytes(byte[] pay_notification_blobbytes) {
		this.pay_notification_blobbytes = pay_notification_blobbytes;
	}

	public String getPayable_blob_filename() {
		return payable_blob_filename;
	}

	public void setPayable_blob_filename(String payable_blob_filename) {
		this.payable_blob_filename = payable_blob_filename;
	}

	public byte[] getPayable_blobbytes() {
		return payable_blobbytes;
	}

	public void setPayable_blobbytes(byte[] payable_blobbytes) {
		this.payable_blobbytes = payable_blobbytes;
	}

	public String getPayment_blob_confrim_filename() {
		return payment_blob_confrim_filename;
	}

	public void setPayment_blob_confrim_filename(String payment_blob_confrim_filename) {
		this.payment_blob_confrim_filename = payment_blob_confrim_filename;
	}

	public byte[] getPayment_blob_confrim_blobbytes() {
		return payment_blob_confrim_blobbytes;
	}

	public void setPayment_blob_confrim_blobbytes(byte[] payment_blob_confrim_blobbytes) {
		this.payment_blob_confrim_blobbytes = payment_blob_confrim_blobbytes;
	}

	public String getUp_down_blob_filename() {
		return up_down_blob_filename;
	}

	public void setUp_down_blob_filename(String up_down_blob_filename) {
		this.up_down_blob_filename = up_down_blob_filename;
	}

	public byte[] getUp_down_blobbytes() {
		return up_down_blobbytes;
	}

	public void setUp_down_blobbytes(byte[] up_down_blobbytes) {
		this.up_down_blobbytes = up_down_blobbytes;
	}

	/**
	 * Returns only the stored path string; nothing here reads or writes the file it names.
	 */
	public String getUp_down_blob_filepath() {
		return up_down_blob_filepath;
	}

	public void setUp_down_blob_filepath(String up_down_blob_filepath) {
		this.up_down_blob_filepath = up_down_blob_filepath;
	}

	public String getPay_notifi_blob_filename() {
		return pay_notifi_blob_filename;
	}

	public void setPay_notifi_blob_filename(String pay_notifi_blob_filename) {
		this.pay_notifi_blob_filename = pay_notifi_blob_filename;
	}

	public byte[] getPay_notifi_blobbytes() {
		return pay_notifi_blobbytes;
	}

	public void setPay_notifi_blobbytes(byte[] pay_notifi_blobbytes) {
		this.pay_notifi_blobbytes = pay_notifi_blobbytes;
	}

	public String getBack_notifi_blob_filename() {
		return back_notifi_blob_filename;
	}

	public void setBack_notifi_blob_filename(String back_notifi_blob_filename) {
		this.back_notifi_blob_filename = back_notifi_blob_filename;
	}

	public byte[] getBack_notifi_blobbytes() {
		return back_notifi_blobbytes;
	}

	public void setBack_notifi_blobbytes(byte[] back_notifi_blobbytes) {
		this.back_notifi_blobbytes = back_notifi_blobbytes;
	}

	public String getUp_bill_collector_filename() {
		return up_bill_collector_filename;
	}

	public void setUp_bill_collector_filename(String up_bill_collector_filename) {
		this.up_bill_collector_filename = up_bill_collector_filename;
	}

	public byte[] getUp_bill_collector_blobbytes() {
		return up_bill_collector_blobbytes;
	}

	public void setUp_bill_collector_blobbytes(byte[] up_bill_collector_blobbytes) {
		this.up_bill_collector_blobbytes = up_bill_collector_blobbytes;
	}

	/**
	 * Nullable Short status; no transitions are checked in this class.
	 */
	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}
}
