// Stand-in for the gbu platform's query-model data service, which runs the SQL a query definition names.
package gbu.itf.foundation.querymodel;

import java.util.List;
import java.util.Map;

public interface QueryDataPicker {

	/** Rows of the definition query queryId under the conditions (param code -> SQL literal), one Map a row keyed by lower-case column name. */
	List queryForList(String queryId, Map conditions);
}
