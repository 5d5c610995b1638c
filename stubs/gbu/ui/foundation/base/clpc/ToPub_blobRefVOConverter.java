// Stand-in for the gbu platform's file-field converter: the bean's file name becomes a reference to the file stored in a blob column of the bean's row.
package gbu.ui.foundation.base.clpc;

import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.ref.Pub_blobRefVO;

import org.springframework.binding.convert.ConversionContext;
import org.springframework.binding.convert.support.AbstractConverter;
import org.springframework.binding.form.support.DefaultFormModel;

public class ToPub_blobRefVOConverter extends AbstractConverter {

	private DefaultFormModel formModel;

	private String tableName;

	private String pkField;

	private String blobField;

	public ToPub_blobRefVOConverter(DefaultFormModel formModel, String tableName, String pkField, String blobField) {
		this.formModel = formModel;
		this.tableName = tableName;
		this.pkField = pkField;
		this.blobField = blobField;
	}

	public Class[] getSourceClasses() {
		return new Class[] { String.class };
	}

	public Class[] getTargetClasses() {
		return new Class[] { Pub_blobRefVO.class };
	}

	/** The stored file of the bean's row (pk = the bean's key, name = the file name, code = the blob column). */
	protected Object doConvert(Object source, Class targetClass, ConversionContext context) {
		if (source == null || source.toString().length() == 0)
			return null;
		Pub_blobRefVO file = new Pub_blobRefVO();
		file.setPk(((AbstractValueObject) formModel.getFormObject()).getPrimaryKey());
		file.setName(source.toString());
		file.setCode(blobField);
		return file;
	}

	public String getTableName() {
		return tableName;
	}

	public String getPkField() {
		return pkField;
	}
}
