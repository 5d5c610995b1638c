// Stand-in for the gbu platform's list layout: the columns a table shows, in order.
package gbu.ui.foundation.def;

public class TableDef {

	/** Field names, comma separated. */
	private String items;

	private transient String[] properties;

	public String[] getProperties() {
		if (properties == null)
			properties = items == null ? new String[0] : items.split("\\s*,\\s*");
		return properties;
	}
}
