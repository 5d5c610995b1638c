// Stand-in for the gbu platform's base value object: the primary key is the property named by getPKFieldName().
package gbu.vo.foundation.base;

import java.io.Serializable;

public abstract class AbstractValueObject implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** Name of the bean property that holds the primary key, e.g. "pk_bank". */
	public abstract String getPKFieldName();

	public String getPrimaryKey() {
		return (String) ValueObjectUtil.getProperty(this, getPKFieldName());
	}

	public void setPrimaryKey(String pk) {
		ValueObjectUtil.setProperty(this, getPKFieldName(), pk);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
