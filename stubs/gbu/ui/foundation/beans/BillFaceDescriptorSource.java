// Stand-in for the gbu platform's field faces of a bill: the label a form shows for a field is its definition's label.
package gbu.ui.foundation.beans;

import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;

import org.springframework.binding.form.FieldFaceSource;

public class BillFaceDescriptorSource implements FieldFaceSource {

	private FieldDefSource fieldDefSource;

	public BillFaceDescriptorSource(FieldDefSource fieldDefSource) {
		this.fieldDefSource = fieldDefSource;
	}

	public String getDisplayName(String field) {
		FieldDef def = fieldDefSource.getFieldDef(field);
		return def == null ? null : def.getLabel();
	}
}
