// Stand-in for Spring Rich Client's validation overlay: marks a field whose value breaks the form's rules.
package org.springframework.richclient.form.builder.support;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.ValidationMessage;
import org.springframework.richclient.form.builder.FormComponentInterceptor;

public class OverlayValidationInterceptorFactory {

	/** Each processed component gets a red border and the message as its tip while its value breaks a rule. */
	public FormComponentInterceptor getInterceptor(final DefaultFormModel formModel) {
		return new FormComponentInterceptor() {
			public void processComponent(final String propertyName, final JComponent component) {
				final Border normal = component.getBorder();
				final String tip = component.getToolTipText();
				formModel.getValueModel(propertyName).addValueChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						formModel.validate();
						ValidationMessage m = formModel.getValidationResults().getMessage(propertyName);
						component.setBorder(m == null ? normal : BorderFactory.createLineBorder(Color.RED));
						component.setToolTipText(m == null ? tip : m.getMessage());
					}
				});
			}
		};
	}
}
