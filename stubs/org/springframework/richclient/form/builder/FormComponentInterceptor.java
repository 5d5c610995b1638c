// Stand-in for Spring Rich Client's form component interceptor: adds behaviour to a bound component.
package org.springframework.richclient.form.builder;

import javax.swing.JComponent;

public interface FormComponentInterceptor {

	void processComponent(String propertyName, JComponent component);
}
