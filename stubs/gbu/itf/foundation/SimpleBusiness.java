// Stand-in for the gbu platform's shared service: generic business plus plain SQL reads and the server-built bill definitions.
package gbu.itf.foundation;

import java.util.List;
import java.util.Map;

public interface SimpleBusiness extends BaseBusiness {

	/** Runs a SQL select; one ordered map (column label in lower case -> value) a row. */
	List queryDataBaseForList(String sql);

	/** The XML of billdef/&lt;name&gt;.xml with the custom fields of the business type and the field settings of pk_org's group. */
	String getBillDef(String name, String businesstype, String pk_org);

	/** As getBillDef, the fields in their first order (the field-order settings start from it). */
	String getBillDefInitOrder(String name, String businesstype, String pk_org);

	/** The custom fields of a business type in the signed-in org's group: field_name -> Custom_fieldVO. */
	Map getCustomFieldMap(String businesstype);
}
