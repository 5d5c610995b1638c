/*
 * Holds one person's error message under a calculation error log and links to that log by key
 * string only.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.PersonRefVO;

/** 缴费计算错误明细 (eprk_contr_person_detail_err). */
public class Contr_person_detail_errVO extends AbstractValueObject {

	private String pk_contr_person_detail_err;

	/**
	 * A String key, unlike Contr_person_detailVO, which holds its head object; reaching the head
	 * means looking it up by this key.
	 */
	private String pk_contr_detail_err;

	private PersonRefVO pk_person;

	/**
	 * Free-text message with no length or format check.
	 */
	private String err_message;

	/**
	 * The literal must match the key field's name and must be changed along with it.
	 */
	public String getPKFieldName() {
		return "pk_contr_person_detail_err";
	}

	public String getPk_contr_person_detail_err() {
		return pk_contr_person_detail_err;
	}

	public void setPk_contr_person_detail_err(String pk_contr_person_detail_err) {
		this.pk_contr_person_detail_err = pk_contr_person_detail_err;
	}

	public String getPk_contr_detail_err() {
		return pk_contr_detail_err;
	}

	public void setPk_contr_detail_err(String pk_contr_detail_err) {
		this.pk_contr_detail_err = pk_contr_detail_err;
	}

	public PersonRefVO getPk_person() {
		return pk_person;
	}

	public void setPk_person(PersonRefVO pk_person) {
		this.pk_person = pk_person;
	}

	public String getErr_message() {
		return err_message;
	}

	public void setErr_message(String err_message) {
		this.err_message = err_message;
	}
}
