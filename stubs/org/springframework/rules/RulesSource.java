// Stand-in for Spring Rich Client's rules source: the rules of a bean class in a validation context.
package org.springframework.rules;

public interface RulesSource {

	Rules getRules(Class beanClass, String contextId);
}
