// Stand-in for Spring Rich Client's constraint: a test a property's value must pass.
package org.springframework.rules.constraint;

public interface Constraint {

	boolean test(Object value);

	/** What is said after the field's label when the value fails. */
	String getMessage();
}
