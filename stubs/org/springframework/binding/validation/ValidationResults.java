// Stand-in for Spring Rich Client's validation results of a form model.
package org.springframework.binding.validation;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ValidationResults {

	private Set messages = new LinkedHashSet();

	public Set getMessages() {
		return messages;
	}

	public boolean hasErrors() {
		return !messages.isEmpty();
	}

	/** The property's message, or null. */
	public ValidationMessage getMessage(String property) {
		for (Iterator it = messages.iterator(); it.hasNext();) {
			ValidationMessage m = (ValidationMessage) it.next();
			if (property.equals(m.getProperty()))
				return m;
		}
		return null;
	}

	public void clearMessages() {
		messages.clear();
	}

	public void addMessage(ValidationMessage message) {
		messages.add(message);
	}
}
