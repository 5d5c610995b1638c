// Stand-in for the gbu platform's shared service: generic business plus plain SQL reads.
package gbu.itf.foundation;

import java.util.List;

public interface SimpleBusiness extends BaseBusiness {

	/** Runs a SQL select; one ordered map (column label in lower case -> value) a row. */
	List queryDataBaseForList(String sql);
}
