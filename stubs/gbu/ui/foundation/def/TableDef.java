// Stand-in for the gbu platform's list layout: the columns a table shows, in order.
package gbu.ui.foundation.def;

public class TableDef {

	/** Field names, comma separated; the short form of properties. */
	private String items;

	/** The columns; sorted in place and written back by the field-order settings. */
	private String[] properties;

	/** Tab title of a child table. */
	private String title;

	/** Child table: the head's Set property that holds its rows. */
	private String property;

	/** Child table: class name of its rows. */
	private String vo;

	public String[] getProperties() {
		if (properties == null)
			properties = items == null ? new String[0] : items.split("\\s*,\\s*");
		return properties;
	}

	public String getTitle() {
		return title;
	}

	public String getProperty() {
		return property;
	}

	public String getVo() {
		return vo;
	}
}
