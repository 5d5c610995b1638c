/*
 * Heads a calculation result for one org and period and owns its person-level rows as a Set.
 * getChildren hands that Set out as a one-element array. Each child points back to its head
 * through Contr_person_detailVO.pk_contr_detail, so the link exists on both sides and a caller
 * building the pair in memory sets each side.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

/** 缴费计算 (eprk_contr_detail). */
public class Contr_detailVO extends ParentValueObject {

	private String pk_contr_detail;

	private OrgRefVO pk_org;

	/** yyyyMM. */
	private String period;

	/** 0 计算完成, 1 已获取 (into a 续期缴费 task). */
	private Short sumstatus;

	/** The 续期缴费 task that obtained the bill. */
	private String pk_info_manage;

	/** 计算日期 yyyy-MM-dd (个人缴费明细 shows it) */
	private String caculate_date;

	/**
	 * test_rule and rule_key_values are plain Strings; this class does not parse either one.
	 */
	private String test_rule;

	private String rule_key_values;

	private Short billstatus;

	private Short datastatus;

	/**
	 * The rows that belong to this head; the field is null until setContr_person_detailset is
	 * called.
	 */
	private Set<Contr_person_detailVO> contr_person_detailset;

	public String getPKFieldName() {
		return "pk_contr_detail";
	}

	/**
	 * Builds a new array on each call that holds the current Set reference; when the Set is unset,
	 * the result is an array containing one null, not an empty array.
	 */
	public Set[] getChildren() {
		return new Set[] { contr_person_detailset };
	}

	public String getPk_contr_detail() {
		return pk_contr_detail;
	}

	public void setPk_contr_detail(String pk_contr_detail) {
		this.pk_contr_detail = pk_contr_detail;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getPk_info_manage() {
		return pk_info_manage;
	}

	public void setPk_info_manage(String pk_info_manage) {
		this.pk_info_manage = pk_info_manage;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public Short getSumstatus() {
		return sumstatus;
	}

	public void setSumstatus(Short sumstatus) {
		this.sumstatus = sumstatus;
	}

	public String getTest_rule() {
		return test_rule;
	}

	public void setTest_rule(String test_rule) {
		this.test_rule = test_rule;
	}

	public String getRule_key_values() {
		return rule_key_values;
	}

	public void setRule_key_values(String rule_key_values) {
		this.rule_key_values = rule_key_values;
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

	public Set<Contr_person_detailVO> getContr_person_detailset() {
		return contr_person_detailset;
	}

	/**
	 * Takes a raw Set and stores the caller's Set itself, so elements added later are seen by
	 * getChildren. The typed getter relies on callers passing only Contr_person_detailVO elements.
	 */
	public void setContr_person_detailset(Set contr_person_detailset) {
		this.contr_person_detailset = contr_person_detailset;
	}

	public String getCaculate_date() {
		return caculate_date;
	}

	public void setCaculate_date(String caculate_date) {
		this.caculate_date = caculate_date;
	}
}
