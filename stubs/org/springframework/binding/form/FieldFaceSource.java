// Stand-in for Spring Rich Client's field face source: the label a form shows for a property.
package org.springframework.binding.form;

public interface FieldFaceSource {

	String getDisplayName(String propertyPath);
}
