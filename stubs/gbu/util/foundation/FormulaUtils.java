// Stand-in for the gbu platform's formula helpers: which parameters an expression uses, and their stored form.
package gbu.util.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormulaUtils {

	/**
	 * The parameters the expression names, each with its value name from the properties (name ->
	 * value name, as FormulaRefPane.getPropertie() gives them). Longer names are matched first, so a
	 * name inside a longer one is not counted twice.
	 */
	public static Map getFormularParamMap(String expression, Map properties) {
		Map params = new LinkedHashMap();
		if (expression == null || properties == null)
			return params;
		List names = new ArrayList(properties.keySet());
		Collections.sort(names, new Comparator() {
			public int compare(Object a, Object b) {
				return a.toString().length() - b.toString().length();
			}
		});
		Collections.reverse(names);
		String rest = expression;
		for (Iterator it = names.iterator(); it.hasNext();) {
			String name = it.next().toString();
			if (name.length() > 0 && rest.indexOf(name) >= 0) {
				params.put(name, properties.get(name));
				rest = rest.replace(name, " ");
			}
		}
		return params;
	}

	/** "name=value,name=value": the stored form of a parameter map. */
	public static String joinKeyValues(Map map) {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(sb.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
