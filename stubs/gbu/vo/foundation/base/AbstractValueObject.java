// Stand-in for the gbu platform's base value object: the primary key is the property named by getPKFieldName().
package gbu.vo.foundation.base;

import java.io.Serializable;

public abstract class AbstractValueObject implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** Who changed the row and when: stamped on a row rebuilt from the change log, not stored. */
	private transient String pk_alterator;

	private transient String alterate_date;

	private transient String alterate_time;

	/** Name of the bean property that holds the primary key, e.g. "pk_bank". */
	public abstract String getPKFieldName();

	public String getPrimaryKey() {
		return (String) ValueObjectUtil.getProperty(this, getPKFieldName());
	}

	public void setPrimaryKey(String pk) {
		ValueObjectUtil.setProperty(this, getPKFieldName(), pk);
	}

	/** The value of a property by name, e.g. get("pk_org"). */
	public Object get(String property) {
		return ValueObjectUtil.getProperty(this, property);
	}

	public void setPk_alterator(String pk_alterator) {
		this.pk_alterator = pk_alterator;
	}

	public void setAlterate_date(String alterate_date) {
		this.alterate_date = alterate_date;
	}

	public void setAlterate_time(String alterate_time) {
		this.alterate_time = alterate_time;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
