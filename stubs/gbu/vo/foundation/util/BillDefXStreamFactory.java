// Stand-in for the gbu platform's XStream set-up for bill definitions (billdef/*.xml).
package gbu.vo.foundation.util;

import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.def.QueryItemDef;
import gbu.ui.foundation.def.TableDef;

import com.thoughtworks.xstream.XStream;

/**
 * The format:
 * <pre>
 * &lt;bill title="银行信息" vo="nc.vo.eprk.BankVO" buttons="Add,Edit,Delete,Save,Cancel,Query,Refresh,Card,Return,Export"&gt;
 *   &lt;fields&gt;
 *     &lt;field field="bank_code" label="银行编码" notNull="true"/&gt;
 *     &lt;field field="pk_org" label="机构" ref="nc.ui.eprk.ref.OrgRef" editable="false"/&gt;
 *   &lt;/fields&gt;
 *   &lt;form items="bank_code,pk_org"/&gt;   (or &lt;form&gt;&lt;item field="bank_code" layout="..."/&gt;&lt;/form&gt;)
 *   &lt;table items="bank_code"/&gt;
 *   &lt;query items="bank_code"/&gt;
 * &lt;/bill&gt;
 * </pre>
 */
public class BillDefXStreamFactory {

	public static XStream getBillDefXStream() {
		XStream xs = new XStream();
		xs.allowTypesByWildcard(new String[] { "gbu.**", "nc.**" });
		xs.alias("bill", BillDef.class);
		xs.alias("fields", FieldDefSource.class);
		xs.alias("field", FieldDef.class);
		xs.alias("form", FormDef.class);
		xs.alias("item", FormItemDef.class);
		xs.alias("table", TableDef.class);
		xs.alias("query", QueryDef.class);
		xs.alias("queryItem", QueryItemDef.class);
		xs.addImplicitArray(BillDef.class, "fieldDefSources", "fields");
		xs.addImplicitArray(BillDef.class, "formDefs", "form");
		xs.addImplicitArray(BillDef.class, "tableDefs", "table");
		xs.addImplicitArray(BillDef.class, "queryDefs", "query");
		xs.addImplicitArray(FieldDefSource.class, "fieldDefs", "field");
		xs.addImplicitArray(FormDef.class, "formItemDefs", "item");
		xs.addImplicitArray(QueryDef.class, "queryItemDefs", "queryItem");
		Class[] types = { BillDef.class, FieldDefSource.class, FieldDef.class, FormDef.class,
				FormItemDef.class, TableDef.class, QueryDef.class, QueryItemDef.class };
		for (Class type : types)
			for (java.lang.reflect.Field f : type.getDeclaredFields())
				if (f.getType() == String.class || f.getType() == boolean.class || f.getType() == Boolean.class)
					xs.useAttributeFor(type, f.getName());
		return xs;
	}
}
