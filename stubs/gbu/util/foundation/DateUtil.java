// Stand-in for the gbu platform's date helpers.
package gbu.util.foundation;

import gbu.vo.foundation.lang.UFDate;

public class DateUtil {

	/** The date of a "yyyy-MM-dd" text; null for an empty one. */
	public static UFDate getUFDate(String date) {
		if (date == null || date.trim().length() == 0)
			return null;
		return new UFDate(date.trim());
	}
}
