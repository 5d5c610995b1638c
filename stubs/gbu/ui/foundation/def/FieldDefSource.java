// Stand-in for the gbu platform's set of field definitions of a screen.
package gbu.ui.foundation.def;

import java.util.HashMap;
import java.util.Map;

public class FieldDefSource {

	private String name;

	private FieldDef[] fieldDefs;

	private transient Map fieldDefMap;

	public String getName() {
		return name;
	}

	public FieldDef[] getFieldDefs() {
		return fieldDefs == null ? new FieldDef[0] : fieldDefs;
	}

	public void setFieldDefs(FieldDef[] fieldDefs) {
		this.fieldDefs = fieldDefs;
		fieldDefMap = null;
	}

	/** Indexes the definitions by field name. */
	public void setFieldDefToMap() {
		fieldDefMap = new HashMap();
		for (FieldDef def : getFieldDefs())
			fieldDefMap.put(def.getField(), def);
	}

	public FieldDef getFieldDef(String field) {
		if (fieldDefMap == null)
			setFieldDefToMap();
		return (FieldDef) fieldDefMap.get(field);
	}
}
