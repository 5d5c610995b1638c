/*
 * Defines the management-fee payment mode; its one string-coded value, "1", means as agreed by
 * contract.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 管理费缴费方式. */
public class Manager_mode extends StringCodedLabeledEnum {

	public static final Manager_mode ACCORD_CONTRACT = new Manager_mode("1", "按合同约定");

	private Manager_mode(String code, String label) {
		super(code, label);
	}
}
