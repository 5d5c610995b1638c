// Stand-in for Spring Rich Client's "required" constraint: a value that is not null and not blank text.
package org.springframework.rules.constraint;

public class Required implements Constraint {

	public static final Required INSTANCE = new Required();

	public boolean test(Object value) {
		return value != null && value.toString().trim().length() > 0;
	}

	public String getMessage() {
		return "不能为空！";
	}
}
