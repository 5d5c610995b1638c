// Stand-in for Spring Rich Client's rules validator: checks a form model's values against the rules of a rules source.
package org.springframework.binding.validation.support;

import java.util.Iterator;
import java.util.Map;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.ValidationMessage;
import org.springframework.rules.Rules;
import org.springframework.rules.RulesSource;
import org.springframework.rules.constraint.Constraint;

public class RulesValidator {

	private DefaultFormModel formModel;

	private RulesSource rulesSource;

	private String rulesContextId;

	public RulesValidator(DefaultFormModel formModel, RulesSource rulesSource) {
		this.formModel = formModel;
		this.rulesSource = rulesSource;
	}

	/** Which of the source's rule sets applies; null = its default. */
	public void setRulesContextId(String rulesContextId) {
		this.rulesContextId = rulesContextId;
	}

	public void clearMessages() {
		formModel.getValidationResults().clearMessages();
	}

	/** Replaces the form model's messages by those of the rules the values break. */
	public void validate() {
		clearMessages();
		Rules rules = rulesSource.getRules(formModel.getFormObjectClass(), rulesContextId);
		if (rules == null)
			return;
		for (Iterator it = rules.getPropertyConstraints().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String property = (String) e.getKey();
			if (formModel.getPropertyType(property) == null)
				continue;
			Object value = formModel.getValueModel(property).getValue();
			for (Iterator c = ((java.util.List) e.getValue()).iterator(); c.hasNext();) {
				Constraint constraint = (Constraint) c.next();
				if (!constraint.test(value)) {
					formModel.getValidationResults().addMessage(
							new ValidationMessage(property, "[" + formModel.getDisplayName(property) + "]" + constraint.getMessage()));
					break;
				}
			}
		}
	}
}
