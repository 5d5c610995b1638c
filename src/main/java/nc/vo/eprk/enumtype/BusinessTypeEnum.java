/*
 * String-coded business types in which each code equals its constant's name, as in Person with
 * code "Person". Most constants name one kind of transaction. The last four, ContrSum, PaySum,
 * ChangeSum and AlterSum, name categories that group them. There is no getShort because codes are
 * strings, and they are case-sensitive, so "person" differs from "Person".
 */
package nc.vo.eprk.enumtype;

import org.springframework.core.enums.StringCodedLabeledEnum;

/** 业务类型 (编码为业务类型主键, 如 Person). */
public class BusinessTypeEnum extends StringCodedLabeledEnum {

	public static final BusinessTypeEnum Person = new BusinessTypeEnum("Person", "新增人员");

	public static final BusinessTypeEnum PersonIn = new BusinessTypeEnum("PersonIn", "人员转入");

	public static final BusinessTypeEnum PersonOut = new BusinessTypeEnum("PersonOut", "人员转出");

	/**
	 * Note the lower-case i in PersoninfoAlter and IdentifyinfoAlter; a code typed as
	 * PersonInfoAlter would not equal either.
	 */
	public static final BusinessTypeEnum PersoninfoAlter = new BusinessTypeEnum("PersoninfoAlter", "员工一般信息变更");

	public static final BusinessTypeEnum IdentifyinfoAlter = new BusinessTypeEnum("IdentifyinfoAlter", "员工关键信息变更");

	public static final BusinessTypeEnum BeneficiaryAlter = new BusinessTypeEnum("BeneficiaryAlter", "身故受益人信息变更");

	public static final BusinessTypeEnum TransferAlter = new BusinessTypeEnum("TransferAlter", "转账信息变更");

	public static final BusinessTypeEnum FreezeThaw = new BusinessTypeEnum("FreezeThaw", "员工续期冻结、解冻");

	public static final BusinessTypeEnum InnerMove = new BusinessTypeEnum("InnerMove", "人员内部调动");

	public static final BusinessTypeEnum InnerMoveBelong = new BusinessTypeEnum("InnerMoveBelong", "人员内部调动(归属)");

	public static final BusinessTypeEnum Keep = new BusinessTypeEnum("Keep", "人员保留");

	public static final BusinessTypeEnum KeepReturn = new BusinessTypeEnum("KeepReturn", "保留人员回原计划");

	/**
	 * ContrList covers renewal contributions; KeepContr, PaySpecial and CorpContr below are
	 * separate contribution types with codes of their own.
	 */
	public static final BusinessTypeEnum ContrList = new BusinessTypeEnum("ContrList", "续期缴费");

	public static final BusinessTypeEnum KeepContr = new BusinessTypeEnum("KeepContr", "保留账户缴费");

	public static final BusinessTypeEnum PaySpecial = new BusinessTypeEnum("PaySpecial", "特殊缴费");

	public static final BusinessTypeEnum CorpContr = new BusinessTypeEnum("CorpContr", "公共账户缴费");

	public static final BusinessTypeEnum DeadDraw = new BusinessTypeEnum("DeadDraw", "死亡领取");

	public static final BusinessTypeEnum RamDraw = new BusinessTypeEnum("RamDraw", "退休、出国、期领改趸领申请");

	/**
	 * Pay and PayMonths are distinct codes with different labels, one for payout draw and one for
	 * benefit payment.
	 */
	public static final BusinessTypeEnum Pay = new BusinessTypeEnum("Pay", "支付领取");

	public static final BusinessTypeEnum RetireManyDraw = new BusinessTypeEnum("RetireManyDraw", "退休领取");

	public static final BusinessTypeEnum PayMonths = new BusinessTypeEnum("PayMonths", "待遇支付");

	public static final BusinessTypeEnum BasePay = new BusinessTypeEnum("BasePay", "待遇领取");

	public static final BusinessTypeEnum BasePayEdit = new BusinessTypeEnum("BasePayEdit", "支付信息修改");

	public static final BusinessTypeEnum Corporation = new BusinessTypeEnum("Corporation", "机构信息");

	public static final BusinessTypeEnum PlanInfo = new BusinessTypeEnum("PlanInfo", "计划信息");

	/**
	 * Category codes; their labels group contribution, payment, personnel-change and
	 * information-change business.
	 */
	public static final BusinessTypeEnum ContrSum = new BusinessTypeEnum("ContrSum", "缴费类业务");

	public static final BusinessTypeEnum PaySum = new BusinessTypeEnum("PaySum", "支付类业务");

	public static final BusinessTypeEnum ChangeSum = new BusinessTypeEnum("ChangeSum", "人员变动类业务");

	public static final BusinessTypeEnum AlterSum = new BusinessTypeEnum("AlterSum", "信息变更类业务");

	/**
	 * Private, so only the constants declared above exist.
	 */
	private BusinessTypeEnum(String code, String label) {
		super(code, label);
	}
}
