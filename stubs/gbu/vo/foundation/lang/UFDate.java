// Stand-in for the gbu platform's date value: a calendar day read from and printed as "yyyy-MM-dd".
package gbu.vo.foundation.lang;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UFDate implements Serializable, Comparable {

	private static final long serialVersionUID = 1L;

	private final String value;

	/**
	 * date: "yyyy-MM-dd" (a longer text keeps its first ten characters, e.g. a date time). A null or
	 * blank text gives an empty date, printed as "".
	 */
	public UFDate(String date) {
		value = date == null || date.trim().length() == 0 ? "" : format().format(parse(date));
	}

	private UFDate(Date date) {
		value = format().format(date);
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		return f;
	}

	private static Date parse(String date) {
		String s = date.trim();
		try {
			return format().parse(s.length() > 10 ? s.substring(0, 10) : s);
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式不正确(yyyy-MM-dd): " + date);
		}
	}

	public int getYear() {
		return Integer.parseInt(value.substring(0, 4));
	}

	/** The day n days later (earlier when n is negative). */
	public UFDate getDateAfter(int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(value));
		c.add(Calendar.DATE, days);
		return new UFDate(c.getTime());
	}

	public boolean after(UFDate when) {
		return compareTo(when) > 0;
	}

	public boolean before(UFDate when) {
		return compareTo(when) < 0;
	}

	public int compareTo(Object o) {
		return value.compareTo(((UFDate) o).value);
	}

	public boolean equals(Object o) {
		return o instanceof UFDate && value.equals(((UFDate) o).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
