/*
 * A fixed set of account administrators, codes 0 through 6, built on Spring's
 * ShortCodedLabeledEnum so each constant carries a short code and a Chinese label.
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.ShortCodedLabeledEnum;

/** 账户管理人. */
public class AccountAdminEnum extends ShortCodedLabeledEnum {

	public static final AccountAdminEnum ADMIN_CCB = new AccountAdminEnum(0, "建设银行");

	public static final AccountAdminEnum ADMIN_BC = new AccountAdminEnum(1, "银行账管");

	public static final AccountAdminEnum ADMIN_CLPC_ABC = new AccountAdminEnum(2, "养老保险公司(农行)");

	public static final AccountAdminEnum ADMIN_BCM = new AccountAdminEnum(3, "交通银行");

	public static final AccountAdminEnum ADMIN_BOC = new AccountAdminEnum(4, "中国银行");

	public static final AccountAdminEnum ADMIN_CSG = new AccountAdminEnum(5, "南网");

	public static final AccountAdminEnum ADMIN_ICBC = new AccountAdminEnum(6, "工商银行");

	/**
	 * Private, so the seven constants are the only instances.
	 */
	private AccountAdminEnum(int code, String label) {
		super(code, label);
	}

	/**
	 * Boxes the short code; for example, ADMIN_ICBC gives Short 6.
	 */
	public Short getShort() {
		return Short.valueOf(getShortCode());
	}
}
