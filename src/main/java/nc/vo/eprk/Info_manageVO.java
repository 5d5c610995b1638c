/*
 * Holds one information-collection task: serial number, business type, operating and last auditing
 * organisation, statuses, the package it is summed into, period, draw and account codes, person
 * counts, several cash amounts, an opinion and an attachment. toString returns the key, so the
 * object can be placed directly into query text. Apart from getPKFieldName, which names the key
 * field, every other member stores or returns a field as given.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.math.BigDecimal;

/** 信息采集任务 (eprk_info_manage). */
public class Info_manageVO extends AbstractValueObject {

	private String pk_info_manage;

	/** 采集流水号. */
	private String serial_no;

	private BusinesstypeRefVO pk_businesstype;

	private OrgRefVO operate_org;

	/**
	 * The last auditing organisation is a plain String, while operate_org is an OrgRefVO, so the
	 * two cannot be compared directly.
	 */
	private String lastaudit_org;

	/** Info_status. */
	private Short info_status;

	private Short billstatus;

	/** 申请包, null until summed. */
	private String pk_business_sum;

	/** 业务截止期 yyyyMM. */
	private String yearmoth;

	/** Draw_type code (RamDraw). */
	private String draw_type;

	/** Account code(s) of a contribution task, e.g. 3001 or 3001|4001. */
	private String account_type;

	/**
	 * The counts come as a pair, apply_persons and record_persons, and each is a nullable Integer;
	 * unboxing a null one throws NullPointerException.
	 */
	private Integer apply_persons;

	private Integer record_persons;

	/**
	 * The six amounts are BigDecimal and come in plain and record_ pairs for total, pcacc and
	 * corpacc; compare them with compareTo, since equals also checks scale.
	 */
	private BigDecimal total_cash;

	private BigDecimal record_cash;

	private BigDecimal pcacc_cash;

	private BigDecimal record_pcacc_cash;

	private BigDecimal corpacc_cash;

	private BigDecimal record_corpacc_cash;

	private String process_opinion;

	private String last_blob_name;

	/**
	 * The attachment bytes; the getter and setter pass the same array, not a copy, so changing it
	 * afterwards changes this object.
	 */
	private byte[] blobbytes;

	public String getPKFieldName() {
		return "pk_info_manage";
	}

	public String getPk_info_manage() {
		return pk_info_manage;
	}

	public void setPk_info_manage(String pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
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

	public String getLastaudit_org() {
		return lastaudit_org;
	}

	public void setLastaudit_org(String lastaudit_org) {
		this.lastaudit_org = lastaudit_org;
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

	public String getPk_business_sum() {
		return pk_business_sum;
	}

	public void setPk_business_sum(String pk_business_sum) {
		this.pk_business_sum = pk_business_sum;
	}

	public String getYearmoth() {
		return yearmoth;
	}

	public void setYearmoth(String yearmoth) {
		this.yearmoth = yearmoth;
	}

	public String getDraw_type() {
		return draw_type;
	}

	public void setDraw_type(String draw_type) {
		this.draw_type = draw_type;
	}

	/**
	 * Returns the raw text. A task with several accounts joins their codes with |, and
	 * String.split takes a regular expression, so a caller splitting this must escape the pipe.
	 */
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

	public Integer getRecord_persons() {
		return record_persons;
	}

	public void setRecord_persons(Integer record_persons) {
		this.record_persons = record_persons;
	}

	public BigDecimal getTotal_cash() {
		return total_cash;
	}

	public void setTotal_cash(BigDecimal total_cash) {
		this.total_cash = total_cash;
	}

	public BigDecimal getRecord_cash() {
		return record_cash;
	}

	public void setRecord_cash(BigDecimal record_cash) {
		this.record_cash = record_cash;
	}

	public BigDecimal getPcacc_cash() {
		return pcacc_cash;
	}

	public void setPcacc_cash(BigDecimal pcacc_cash) {
		this.pcacc_cash = pcacc_cash;
	}

	public BigDecimal getRecord_pcacc_cash() {
		return record_pcacc_cash;
	}

	public void setRecord_pcacc_cash(BigDecimal record_pcacc_cash) {
		this.record_pcacc_cash = record_pcacc_cash;
	}

	public BigDecimal getCorpacc_cash() {
		return corpacc_cash;
	}

	public void setCorpacc_cash(BigDecimal corpacc_cash) {
		this.corpacc_cash = corpacc_cash;
	}

	public BigDecimal getRecord_corpacc_cash() {
		return record_corpacc_cash;
	}

	public void setRecord_corpacc_cash(BigDecimal record_corpacc_cash) {
		this.record_corpacc_cash = record_corpacc_cash;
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

	public void setBlobbytes(byte[] blobbytes) {
		this.blobbytes = blobbytes;
	}

	/** The pk: InnerMoveUI puts the package itself into HQL (vo.id='...'). */
	public String toString() {
		// Returns null when no key is set yet, so a query built from an unsaved task would contain
		// the text null.
		return pk_info_manage;
	}
}
