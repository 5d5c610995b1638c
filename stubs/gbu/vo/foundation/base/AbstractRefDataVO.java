// Stand-in for the gbu platform's reference value: the pk, code and name of a row another table refers to.
package gbu.vo.foundation.base;

import java.io.Serializable;

public abstract class AbstractRefDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pk;

	private String code;

	private String name;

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

	public String toString() {
		return name == null ? (code == null ? "" : code) : name;
	}
}
