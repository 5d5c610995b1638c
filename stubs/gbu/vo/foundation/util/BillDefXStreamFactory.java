// Stand-in for the gbu platform's XStream set-up for bill definitions (billdef/*.xml).
package gbu.vo.foundation.util;

import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.ButtonDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.def.QueryItemDef;
import gbu.ui.foundation.def.TableDef;

import com.thoughtworks.xstream.XStream;

/**
 * The format of billdef/&lt;name&gt;.xml (every string or boolean member is an attribute):
 * <pre>
 * &lt;bill title="银行信息" vo="nc.vo.eprk.BankVO" buttons="Add,Edit,Delete,Save,Cancel,Query,Refresh,Card,Return,Export,Affirm:确认"&gt;
 *   &lt;button code="Link" name="联查"&gt;                      (a button with child buttons, shown as a menu)
 *     &lt;button code="AlterateLog" name="变更日志" link="nc.ui.eprk.AlteratelogLinkUI" para="billObject.primaryKey"/&gt;
 *   &lt;/button&gt;
 *   &lt;button code="IssuedPayNotification" name="下发" able="isPayNotificationAble"/&gt;
 *   &lt;button code="Delete" name="删除" condition="canDelete &gt; 0"/&gt;  (enabled only while this OGNL condition on the screen holds)
 *   &lt;button code="PayEdit" name="维护" edit="true"/&gt;      (a button of the form being edited, as Save)
 *   &lt;fields&gt;                                           (field source 0: the head)
 *     &lt;field field="bank_code" label="银行编码" notNull="true"/&gt;
 *     &lt;field field="pk_org" label="机构" ref="nc.ui.eprk.ref.OrgRef" editable="false"/&gt;
 *     &lt;field field="billstatus" label="状态" enumType="nc.vo.eprk.enumtype.Billstatus"/&gt;
 *     &lt;field field="percent" label="比例" parameter="Percent" allowNull="true" tooltip="..." component="textarea"/&gt;
 *   &lt;/fields&gt;
 *   &lt;fields&gt; ... &lt;/fields&gt;                             (field source i+1: the fields of child table i)
 *   &lt;form name="银行" items="bank_code,pk_org"/&gt;   (or &lt;form&gt;&lt;item field="bank_code" layout="..." parameter="..." formItemType="..."/&gt;&lt;/form&gt;)
 *   &lt;table items="bank_code"/&gt;                       (table 0: the list)
 *   &lt;table title="受益人" property="beneficiary_set" vo="nc.vo.eprk.BeneficiaryVO" items="name,percent"/&gt;  (table i+1: child table i)
 *   &lt;query items="bank_code" card="true"/&gt;
 *   &lt;query&gt;&lt;queryItem field="vo.pk_org" colCode="pk_org" label="机构" ref="..." enumType="..." component="checkbox" operator="like" defaultValue="$pk_org"/&gt;&lt;/query&gt;
 * &lt;/bill&gt;
 * </pre>
 * Buttons: a generic code (Add, Edit, Delete, Save, Cancel, Query, Refresh, Card, Return, Export, Import, Addline,
 * Deleteline, AlterSave, Link, InfoAdd, InfoEdit, InfoSave, InfoCancel, InfoCard, InfoReturn, InfoQuery, InfoDelete,
 * InfoDiscard, Commit, Report) takes its usual name; "Code:名称" names any other. A click calls the screen's
 * before&lt;Code&gt;() (false stops), on&lt;Code&gt;(), after&lt;Code&gt;(); is&lt;Code&gt;able() or the method named by
 * able enables the button; a link button opens its screen with the key para gives. A child table's rows are the
 * head's Set property named by property; by default the head's Set fields in the order the class declares them.
 * keyUnique="false" on bill: the screen's getKeyFields() are only locked when a stored row is edited, not checked for
 * a duplicate. A field of ref nc.ui.eprk.ref.Custom_refdataRef lists the lines of the custom reference its parameter
 * names. Query card="true" shows the query fields above the list (Query runs from them); without it Query opens a dialog.
 * customType="Person" on bill: the screen shows the custom fields of that business type (the server's definition).
 * A query item takes the label, ref, enumType and component it does not name from its column's field in source 0;
 * condition="false": the screen reads the item itself (e.g. a "ComboBox" of an enum's labels), it adds no condition.
 */
public class BillDefXStreamFactory {

	public static XStream getBillDefXStream() {
		XStream xs = new XStream();
		xs.allowTypesByWildcard(new String[] { "gbu.**", "nc.**" });
		xs.alias("bill", BillDef.class);
		xs.alias("button", ButtonDef.class);
		xs.alias("fields", FieldDefSource.class);
		xs.alias("field", FieldDef.class);
		xs.alias("form", FormDef.class);
		xs.alias("item", FormItemDef.class);
		xs.alias("table", TableDef.class);
		xs.alias("query", QueryDef.class);
		xs.alias("queryItem", QueryItemDef.class);
		xs.addImplicitArray(BillDef.class, "buttonDefs", "button");
		xs.addImplicitArray(ButtonDef.class, "children", "button");
		xs.addImplicitArray(BillDef.class, "fieldDefSources", "fields");
		xs.addImplicitArray(BillDef.class, "formDefs", "form");
		xs.addImplicitArray(BillDef.class, "tableDefs", "table");
		xs.addImplicitArray(BillDef.class, "queryDefs", "query");
		xs.addImplicitArray(FieldDefSource.class, "fieldDefs", "field");
		xs.addImplicitArray(FormDef.class, "formItemDefs", "item");
		xs.addImplicitArray(QueryDef.class, "queryItemDefs", "queryItem");
		Class[] types = { BillDef.class, ButtonDef.class, FieldDefSource.class, FieldDef.class, FormDef.class,
				FormItemDef.class, TableDef.class, QueryDef.class, QueryItemDef.class };
		for (Class type : types)
			for (java.lang.reflect.Field f : type.getDeclaredFields())
				if (f.getType() == String.class || f.getType() == boolean.class || f.getType() == Boolean.class)
					xs.useAttributeFor(type, f.getName());
		return xs;
	}
}
