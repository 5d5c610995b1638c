// Stand-in for Spring Rich Client's binding: a component kept in step with a property of a form model.
package org.springframework.richclient.form.binding;

import javax.swing.JComponent;

public interface Binding {

	JComponent getControl();

	String getProperty();
}
