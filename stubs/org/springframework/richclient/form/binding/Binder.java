// Stand-in for Spring Rich Client's binder: makes a component bound to a property of a form model.
package org.springframework.richclient.form.binding;

import java.util.Map;

import org.springframework.binding.form.support.DefaultFormModel;

public interface Binder {

	Binding bind(DefaultFormModel formModel, String formPropertyPath, Map context);
}
