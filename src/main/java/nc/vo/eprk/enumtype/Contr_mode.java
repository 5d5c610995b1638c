/*
 * Defines the contribution mode as a string-coded enum whose one value, code "1", means as agreed
 * by contract.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 缴费方式. */
public class Contr_mode extends StringCodedLabeledEnum {

	public static final Contr_mode ACCORD_CONTRACT = new Contr_mode("1", "按合同约定");

	private Contr_mode(String code, String label) {
		super(code, label);
	}
}
