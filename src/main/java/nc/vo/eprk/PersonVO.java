package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

/** 个人 (eprk_person). */
public class PersonVO extends AbstractValueObject {

	private String pk_person;

	public String getPKFieldName() {
		return "pk_person";
	}

	public String getPk_person() {
		return pk_person;
	}

	public void setPk_person(String pk_person) {
		this.pk_person = pk_person;
	}
}
