// Stand-in for the gbu platform's reference model base: what every picker's model offers its callers.
package gbu.ui.bd.ref;

import java.io.Serializable;

public abstract class AbstractRefModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Narrows the rows by a condition; it replaces the condition added before. */
	public abstract void addWherePart(String part);
}
