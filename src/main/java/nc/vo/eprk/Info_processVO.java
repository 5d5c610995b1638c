/*
 * Holds one information package: serial number, business type, operating and summing organisation,
 * whether it is a task or a bag and which bag holds it, a checked flag, several statuses, a start
 * and end period, account codes, a person count, a total, an opinion and an attachment. Packages
 * nest through pk_parent_bag. toString returns the key, so selected packages can be joined into an
 * in-list.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

/** 信息采集包 (eprk_info_process). */
public class Info_processVO extends AbstractValueObject {

	private String pk_info_process;

	/**
	 * A String here, unlike the Integer serial_no of the log rows.
	 */
	private String serial_no;

	private BusinesstypeRefVO pk_businesstype;

	private OrgRefVO operate_org;

	/**
	 * The summing organisation is a plain String, while operate_org is an OrgRefVO.
	 */
	private String sum_org;

	/** InfoManage, or a bag. */
	private String infotype;

	/** The bag it is packed in. */
	private String pk_parent_bag;

	/**
	 * Boxed Boolean: null is a third state besides true and false, so check it before unboxing.
	 */
	private Boolean checked;

	/** Info_status. */
	private Short info_status;

	private Short billstatus;

	/** Back_status. */
	private Short back_status;

	private String pk_business_sum;

	/** 业务起始期 yyyyMM. */
	private String yearmoth_start;

	/** 业务截止期 yyyyMM. */
	private String yearmoth;

	private String account_type;

	/**
	 * apply_persons and total_cash may each be null; unboxing the count or adding the total
	 * without a check throws NullPointerException.
	 */
	private Integer apply_persons;

	private BigDecimal total_cash;

	private String process_opinion;

	private String last_blob_name;

	/** The attachment; blob column last_blob. */
	private byte[] blobbytes;

	public String getPKFieldName() {
		return "pk_info_process";
	}

	public String getPk_info_process() {
		return pk_info_process;
	}

	public void setPk_info_process(String pk_info_process) {
		this.pk_info_process = pk_info_process;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public BusinesstypeRefVO getPk_businesstype() {
		return pk_businesstype;
	}

	public void setPk_businesstype(BusinesstypeRefVO pk_businesstype) {
		this.pk_businesstype = pk_businesstype;
	}

	public OrgRefVO getOperate_org() {
		return operate_org;
	}

	public void setOperate_org(OrgRefVO operate_org) {
		this.operate_org = operate_org;
	}

	public String getSum_org() {
		return sum_org;
	}

	public void setSum_org(String sum_org) {
		this.sum_org = sum_org;
	}

	public String getInfotype() {
		return infotype;
	}

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}

	/**
	 * A plain key string, not an Info_processVO, so climbing from a package to its bag means a
	 * lookup by this key.
	 */
	public String getPk_parent_bag() {
		return pk_parent_bag;
	}

	public void setPk_parent_bag(String pk_parent_bag) {
		this.pk_parent_bag = pk_parent_bag;
	}

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public Short getInfo_status() {
		return info_status;
	}

	public void setInfo_status(Short info_status) {
		this.info_status = info_status;
	}

	public Short getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(Short billstatus) {
		this.billstatus = billstatus;
	}

	public Short getBack_status() {
		return back_status;
	}

	public void setBack_status(Short back_status) {
		this.back_status = back_status;
	}

	public String getPk_business_sum() {
		return pk_business_sum;
	}

	public void setPk_business_sum(String pk_business_sum) {
		this.pk_business_sum = pk_business_sum;
	}

	/**
	 * Start and end periods are yyyyMM text, so values of the same length compare in period order
	 * as Strings with compareTo, without parsing.
	 */
	public String getYearmoth_start() {
		return yearmoth_start;
	}

	public void setYearmoth_start(String yearmoth_start) {
		this.yearmoth_start = yearmoth_start;
	}

	public String getYearmoth() {
		return yearmoth;
	}

	public void setYearmoth(String yearmoth) {
		this.yearmoth = yearmoth;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public Integer getApply_persons() {
		return apply_persons;
	}

	public void setApply_persons(Integer apply_persons) {
		this.apply_persons = apply_persons;
	}

	public BigDecimal getTotal_cash() {
		return total_cash;
	}

	public void setTotal_cash(BigDecimal total_cash) {
		this.total_cash = total_cash;
	}

	public String getProcess_opinion() {
		return process_opinion;
	}

	public void setProcess_opinion(String process_opinion) {
		this.process_opinion = process_opinion;
	}

	public String getLast_blob_name() {
		return last_blob_name;
	}

	public void setLast_blob_name(String last_blob_name) {
		this.last_blob_name = last_blob_name;
	}

	public byte[] getBlobbytes() {
		return blobbytes;
	}

	/**
	 * Keeps the array passed in, not a copy.
	 */
	public void setBlobbytes(byte[] blobbytes) {
		this.blobbytes = blobbytes;
	}

	/** The pk: InfoAuditSumSubmitUI joins the selected packages into an in-list of pks. */
	public String toString() {
		// Returns null before a key is set, which would put the text null into a joined in-list.
		return pk_info_process;
	}
}
