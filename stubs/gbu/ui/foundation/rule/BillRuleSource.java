// Stand-in for the gbu platform's rules source of a bill: a field that may not be empty is required.
package gbu.ui.foundation.rule;

import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;

import org.springframework.rules.Rules;
import org.springframework.rules.RulesSource;
import org.springframework.rules.constraint.Constraint;
import org.springframework.rules.constraint.Required;

public class BillRuleSource implements RulesSource {

	/** The bill's rules, whatever the bean class or context. */
	protected Rules rules = new Rules();

	private FieldDefSource fieldDefSource;

	public FieldDefSource getFieldDefSource() {
		return fieldDefSource;
	}

	/** Takes the rules of the fields' definitions. */
	public void setFieldDefSource(FieldDefSource fieldDefSource) {
		this.fieldDefSource = fieldDefSource;
		initByFieldSource(fieldDefSource);
	}

	/** Each field that does not allow null is required. */
	public void initByFieldSource(FieldDefSource fieldDefSource) {
		if (fieldDefSource == null)
			return;
		FieldDef[] defs = fieldDefSource.getFieldDefs();
		for (int i = 0; i < defs.length; i++)
			if (!defs[i].isAllowNull())
				rules.add(defs[i].getField(), required());
	}

	/** The rules as the field definitions stand now (a screen may have changed which fields allow null). */
	public Rules getRules(Class beanClass, String contextId) {
		if (fieldDefSource != null) {
			rules = new Rules();
			initByFieldSource(fieldDefSource);
		}
		return rules;
	}

	public Constraint required() {
		return Required.INSTANCE;
	}
}
