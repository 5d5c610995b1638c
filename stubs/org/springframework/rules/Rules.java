// Stand-in for Spring Rich Client's rules: the constraints each property of a bean must meet.
package org.springframework.rules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.rules.constraint.Constraint;

public class Rules {

	/** property -> List of Constraint */
	private Map propertyConstraints = new LinkedHashMap();

	public void add(String property, Constraint constraint) {
		List list = (List) propertyConstraints.get(property);
		if (list == null) {
			list = new ArrayList();
			propertyConstraints.put(property, list);
		}
		if (!list.contains(constraint))
			list.add(constraint);
	}

	public Map getPropertyConstraints() {
		return propertyConstraints;
	}
}
