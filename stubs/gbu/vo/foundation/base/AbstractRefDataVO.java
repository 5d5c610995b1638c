// Stand-in for the gbu platform's reference value: the pk, code and name of a row another table refers to.
package gbu.vo.foundation.base;

import java.io.Serializable;

public abstract class AbstractRefDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** public: screens read ref.pk and ref.name directly. */
	public String pk;

	private String code;

	public String name;

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && pk != null && pk.equals(((AbstractRefDataVO) o).pk);
	}

	public int hashCode() {
		return pk == null ? 0 : pk.hashCode();
	}

	/** The pk: the code builds SQL from a reference value's text. Forms and lists show getShowName(). */
	public String toString() {
		return pk == null ? "" : pk;
	}

	/** What a form, a list or a picker field shows: the name, else the code. */
	public String getShowName() {
		return name == null ? (code == null ? "" : code) : name;
	}
}
