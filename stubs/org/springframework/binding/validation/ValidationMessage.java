// Stand-in for Spring Rich Client's validation message: a property and what is wrong with it.
package org.springframework.binding.validation;

public class ValidationMessage {

	private String property;

	private String message;

	public ValidationMessage(String property, String message) {
		this.property = property;
		this.message = message;
	}

	public String getProperty() {
		return property;
	}

	public String getMessage() {
		return message;
	}

	public String toString() {
		return message;
	}
}
