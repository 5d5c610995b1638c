/*
 * Heads a calculation error log for one org and period and owns its per-person error rows as a
 * Set. getChildren exposes them in the same one-element-array form as Contr_detailVO.
 */
package nc.vo.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ParentValueObject;

import java.util.Set;

/** 缴费计算错误日志 (eprk_contr_detail_err). */
public class Contr_detail_errVO extends ParentValueObject {

	private String pk_contr_detail_err;

	private OrgRefVO pk_org;

	/** yyyyMM. */
	private String period;

	/**
	 * The children refer back to this head by the String pk_contr_detail_err, not by holding this
	 * object.
	 */
	private Set<Contr_person_detail_errVO> contr_person_detail_errset;

	public String getPKFieldName() {
		return "pk_contr_detail_err";
	}

	/**
	 * If the Set was never set, the returned array holds a single null rather than being empty.
	 */
	public Set[] getChildren() {
		return new Set[] { contr_person_detail_errset };
	}

	public String getPk_contr_detail_err() {
		return pk_contr_detail_err;
	}

	public void setPk_contr_detail_err(String pk_contr_detail_err) {
		this.pk_contr_detail_err = pk_contr_detail_err;
	}

	public OrgRefVO getPk_org() {
		return pk_org;
	}

	public void setPk_org(OrgRefVO pk_org) {
		this.pk_org = pk_org;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public Set<Contr_person_detail_errVO> getContr_person_detail_errset() {
		return contr_person_detail_errset;
	}

	/**
	 * Stores the caller's raw Set reference without copying it or checking its element types.
	 */
	public void setContr_person_detail_errset(Set contr_person_detail_errset) {
		this.contr_person_detail_errset = contr_person_detail_errset;
	}
}
