// Stand-in for the gbu platform's input checks used by the screens' validate().
package gbu.util.foundation;

import gbu.vo.foundation.BusinessException;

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
}
