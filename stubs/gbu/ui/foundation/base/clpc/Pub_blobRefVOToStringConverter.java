// Stand-in for the gbu platform's file-field converter: the file a picker holds becomes the file name of the bean, its bytes go to the bean's bytes property.
package gbu.ui.foundation.base.clpc;

import gbu.vo.foundation.ref.Pub_blobRefVO;

import org.springframework.binding.convert.ConversionContext;
import org.springframework.binding.convert.support.AbstractConverter;
import org.springframework.binding.form.support.DefaultFormModel;

public class Pub_blobRefVOToStringConverter extends AbstractConverter {

	private DefaultFormModel formModel;

	private String bytesProperty;

	public Pub_blobRefVOToStringConverter(DefaultFormModel formModel, String bytesProperty) {
		this.formModel = formModel;
		this.bytesProperty = bytesProperty;
	}

	public Class[] getSourceClasses() {
		return new Class[] { Pub_blobRefVO.class };
	}

	public Class[] getTargetClasses() {
		return new Class[] { String.class };
	}

	/** A file just chosen also sets the bytes; no file clears them; a stored file leaves them. */
	protected Object doConvert(Object source, Class targetClass, ConversionContext context) {
		Pub_blobRefVO file = (Pub_blobRefVO) source;
		if (file == null || file.getTempfile() != null)
			formModel.getValueModel(bytesProperty).setValue(file == null ? null : file.getTempfile());
		return file == null ? null : file.getName();
	}
}
