// Stand-in for the gbu platform's combo-box item of the query models: a code shown by its name.
package gbu.ui.foundation.querymodel;

public class ComboxItem {

	private String code;

	private String name;

	public ComboxItem(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
