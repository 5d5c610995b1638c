// Stand-in for the gbu platform's head value object: a row that owns child rows, one Set a tab of the master-detail screen.
package gbu.vo.foundation.base;

import java.util.Set;

public abstract class ParentValueObject extends AbstractValueObject {

	private static final long serialVersionUID = 1L;

	/** The child sets in tab order; getChildren()[i] holds the rows of tab i. */
	public abstract Set[] getChildren();
}
