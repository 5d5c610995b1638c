// Stand-in for the gbu platform's query-model parameter hook, named by a definition's paramRepairClass.
package gbu.ui.foundation.querymodel.repair;

import java.util.Map;

public abstract class ParamRepair {

	/**
	 * Runs before the query on the parameter values (ParamVO -&gt; the entered value as text, null when empty); returns
	 * the values to query with. May refuse them with a BusinessException.
	 */
	public abstract Map repair(Map paramValues);
}
