// Stand-in for Spring Rich Client's form model factory.
package org.springframework.richclient.form;

import org.springframework.binding.form.support.DefaultFormModel;

public class FormModelHelper {

	/** A buffered form model over the bean. */
	public static DefaultFormModel createFormModel(Object formObject) {
		return new DefaultFormModel(formObject);
	}
}
