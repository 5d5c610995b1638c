// Stand-in for the gbu platform's input checks used by the screens' validate().
package gbu.util.foundation;

import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PublicCheck {

	/** A code is required, at most len characters, letters and digits only. */
	public static void checkCode(String code, int len) throws BusinessException {
		if (code == null || code.trim().length() == 0)
			throw new BusinessException("[编码]不能为空！");
		if (code.length() > len)
			throw new BusinessException("[编码]长度不能超过" + len + "位！");
		if (!code.matches("[0-9A-Za-z]+"))
			throw new BusinessException("[编码]只能由字母和数字组成！");
	}

	/** An identity number length is between 1 and 30. */
	public static void checkIdentity_length(Integer length) throws BusinessException {
		if (length.intValue() < 1 || length.intValue() > 30)
			throw new BusinessException("[证件号码]长度必须在1到30之间！");
	}

	/** An e-mail address: name@domain.tld. */
	public static boolean checkEmailAddress(String address) {
		return address != null && address.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** "" when the postcode is empty or six digits, else the message. */
	public static String checkPostcode(String postcode) {
		if (postcode == null || postcode.length() == 0 || postcode.matches("\\d{6}"))
			return "";
		return "[邮政编码]必须为6位数字！\n";
	}

	/**
	 * Whether the text holds only the kinds of characters the bounds allow: 1 letters, 2 Chinese
	 * characters, 4 digits, added together (3 = letters and Chinese). Null is in bounds.
	 */
	public static boolean inLimitBounds(String text, int bounds) {
		if (text == null)
			return true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean ok = ((bounds & 1) != 0 && (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z'))
					|| ((bounds & 2) != 0 && c >= '\u4e00' && c <= '\u9fa5')
					|| ((bounds & 4) != 0 && c >= '0' && c <= '9');
			if (!ok)
				return false;
		}
		return true;
	}

	public static boolean isDigit(String text) {
		return text != null && text.matches("\\d+");
	}

	/** Whether the amount is below zero. */
	public static boolean isNegative(Object amount) {
		return amount != null && new BigDecimal(amount.toString().trim()).signum() < 0;
	}

	/** A 15-digit identity number widened to its first 17 characters of 18 (century 19), an 18-digit one cut to 17. */
	public static String converIdNo2Seventeen(String id) {
		if (id == null)
			return null;
		if (id.length() == 15)
			return id.substring(0, 6) + "19" + id.substring(6);
		return id.length() == 18 ? id.substring(0, 17) : id;
	}

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final String CHECKS = "10X98765432";

	/** The check character of the first 17 characters of an 18-digit identity number. */
	public static String getVerify(String id17) {
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id17.charAt(i) - '0') * WEIGHTS[i];
		return String.valueOf(CHECKS.charAt(sum % 11));
	}

	/** yyyyMMdd of the birthday an identity number holds. */
	private static String idBirthday(String id) {
		return id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			f.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/** The errors of an identity card number: its length, its characters and its birthday; "" when none. */
	public static String checkErrorId(String id, String who) {
		if (id == null || id.length() == 0)
			return who + "[证件号码]不能为空！\n";
		if (id.length() != 15 && id.length() != 18)
			return who + "[证件号码]长度必须为15位或18位！\n";
		if (!(id.length() == 15 ? id.matches("\\d{15}") : id.matches("\\d{17}[0-9Xx]")))
			return who + "[证件号码]只能由数字组成，18位的最后一位可以是X！\n";
		if (!isDate(idBirthday(id)))
			return who + "[证件号码]中的出生日期不正确！\n";
		return "";
	}

	/** Characters of a well-formed number: an 18-digit one ends in its check character (X in upper case). */
	public static String checkCharId(String id, String who) {
		if (id == null || !checkErrorId(id, who).equals(""))
			return "";
		if (id.length() == 18 && !getVerify(id).equals(id.substring(17)))
			return who + "[证件号码]校验位不正确！\n";
		return "";
	}

	/** Odd 15th/17th digit = male (1), even = female (2). */
	public static String checkGenderId(String id, Short gender, String who) {
		if (id == null || gender == null || !checkErrorId(id, who).equals(""))
			return "";
		int digit = id.charAt(id.length() == 15 ? 14 : 16) - '0';
		if ((digit % 2 == 1 ? 1 : 2) != gender.intValue())
			return who + "[证件号码]与[性别]不符！\n";
		return "";
	}

	/** The birthday (yyyy-MM-dd) is the one the number holds. */
	public static String checkBirthdayId(String id, String birthday, String who) {
		if (id == null || birthday == null || birthday.length() == 0 || !checkErrorId(id, who).equals(""))
			return "";
		if (!idBirthday(id).equals(birthday.replace("-", "")))
			return who + "[证件号码]与[出生日期]不符！\n";
		return "";
	}

	/** All findings that only warn: check character, gender, birthday. */
	public static String checkWarningId(String id, Short gender, String birthday, String who) {
		return checkCharId(id, who) + checkGenderId(id, gender, who) + checkBirthdayId(id, birthday, who);
	}

	private static boolean has(UFDate d) {
		return d != null && d.toString() != null && d.toString().length() > 0;
	}

	/** first after second, both given. */
	private static boolean after(UFDate first, UFDate second) {
		return has(first) && has(second) && first.toString().compareTo(second.toString()) > 0;
	}

	/** Birth, first work, joining the corporation, joining the plan: in that order, none after today. */
	public static List checkDate(UFDate birth, UFDate work, UFDate joinCorp, UFDate joinPlan, UFDate today) {
		List errors = new ArrayList();
		if (after(birth, today))
			errors.add("[出生日期]不能大于当前日期！\n");
		if (after(work, today))
			errors.add("[参加工作日期]不能大于当前日期！\n");
		if (after(joinCorp, today))
			errors.add("[入职日期]不能大于当前日期！\n");
		if (after(joinPlan, today))
			errors.add("[加入计划日期]不能大于当前日期！\n");
		if (after(birth, work))
			errors.add("[出生日期]不能大于[参加工作日期]！\n");
		if (after(birth, joinCorp))
			errors.add("[出生日期]不能大于[入职日期]！\n");
		if (after(work, joinCorp))
			errors.add("[参加工作日期]不能大于[入职日期]！\n");
		if (after(joinCorp, joinPlan))
			errors.add("[入职日期]不能大于[加入计划日期]！\n");
		return errors;
	}

	/** The leave date is not after today. */
	public static List checkLeaveDate(UFDate leave, UFDate today) {
		List errors = new ArrayList();
		if (after(leave, today))
			errors.add("[离职日期]不能大于当前日期！\n");
		return errors;
	}

	/** The date of an inner move is not after today. */
	public static List checkinnerLeaveDate(UFDate leave, UFDate today) {
		List errors = new ArrayList();
		if (after(leave, today))
			errors.add("[调动日期]不能大于当前日期！\n");
		return errors;
	}
}
