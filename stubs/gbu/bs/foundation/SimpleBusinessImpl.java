// Stand-in for the gbu platform's shared service: the generic server plus plain SQL reads and the bill definitions with custom fields.
package gbu.bs.foundation;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.vo.eprk.enumtype.Field_status;
import nc.vo.eprk.enumtype.Field_type;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.Session;

import com.thoughtworks.xstream.XStream;

/**
 * Bill definitions from the server: billdef/&lt;name&gt;.xml with the custom fields of the business type that
 * the group of pk_org defined (eprk_custom_field: slot field_name (upper case, e.g. CHAR_DEFINE1; the property is its lower case), label custom_name, field_type, pk_custom_ref;
 * valid ones, less those an eprk_custom_field_setting row of pk_org switches off) added to the head's fields,
 * its form and its list, and with the field settings saved in eprk_billdef_custom (db/schema.sql: required
 * flags as a FieldDefSource, column and form order as a TableDef and a FormDef) applied.
 */
public class SimpleBusinessImpl extends BaseBusinessImpl implements SimpleBusiness {

	public static final String CUSTOM_REF = "nc.ui.eprk.ref.Custom_refdataRef";

	public List queryDataBaseForList(String sql) {
		return jdbcQuery(sql);
	}

	public String getBillDef(String name, String businesstype, String pk_org) {
		return billDef(name, businesstype, pk_org, true);
	}

	/** As getBillDef, in the order of the file with the custom fields after it (the order settings start from it). */
	public String getBillDefInitOrder(String name, String businesstype, String pk_org) {
		return billDef(name, businesstype, pk_org, false);
	}

	/** The custom fields the group of the signed-in org defined for a business type: field_name (lower case) -> Custom_fieldVO, in field_order. */
	public Map getCustomFieldMap(final String businesstype) {
		final String group = getGroup_org(ClientENV.getInstance().getPk_org());
		final Class cls = HibernateUtil.getEntityClass("Custom_fieldVO");
		final Map map = new LinkedHashMap();
		if (cls == null)
			return map;
		return execute(new Work<Map>() {
			public Map run(Session s) {
				List<String[]> fields = s.doReturningWork(new org.hibernate.jdbc.ReturningWork<List<String[]>>() {
					public List<String[]> execute(Connection c) throws SQLException {
						return customFields(c, group, businesstype, null);
					}
				});
				for (String[] f : fields)
					map.put(f[0], s.get(cls, f[4]));
				return map;
			}
		});
	}

	private String billDef(final String name, final String businesstype, final String pk_org, boolean savedOrder) {
		InputStream in = ConfigFactory.getInputStream("billdef/" + name + ".xml");
		if (in == null)
			throw new RuntimeException("找不到指定的模版:" + name + ".xml");
		Document doc;
		try {
			doc = new SAXReader().read(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			throw new RuntimeException("billdef/" + name + ".xml: " + e.getMessage(), e);
		}
		final String group = getGroup_org(pk_org);
		final List<String[]> fields = new ArrayList<String[]>();
		final String[] saved = new String[3];
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				fields.addAll(customFields(c, group, businesstype, pk_org));
				if (!exists(c, "eprk_billdef_custom"))
					return null;
				try (PreparedStatement ps = c.prepareStatement("select fielddefsource, tabledef, formdef from eprk_billdef_custom"
						+ " where pk_businesstype = ? and pk_org in (?, ?) order by case when pk_org = ? then 0 else 1 end")) {
					ps.setString(1, businesstype);
					ps.setString(2, pk_org);
					ps.setString(3, group);
					ps.setString(4, pk_org);
					try (ResultSet rs = ps.executeQuery()) {
						if (rs.next())
							for (int i = 0; i < 3; i++)
								saved[i] = rs.getString(i + 1);
					}
				}
				return null;
			}
		});
		Element root = doc.getRootElement();
		Element fds = root.element("fields"), form = root.element("form"), table = root.element("table");
		List<String> formItems = items(form), tableItems = items(table);
		for (String[] f : fields) {
			if (fds == null)
				fds = root.addElement("fields");
			Element field = fds.addElement("field").addAttribute("field", f[0]).addAttribute("label", f[1]);
			if (f[2] != null && Short.parseShort(f[2]) == Field_type.REF.getShort().shortValue())
				field.addAttribute("ref", CUSTOM_REF).addAttribute("parameter", f[3]);
			formItems.add(f[0]);
			tableItems.add(f[0]);
		}
		XStream xs = BillDefXStreamFactory.getBillDefXStream();
		if (saved[0] != null && fds != null) {
			FieldDefSource savedFields = (FieldDefSource) xs.fromXML(saved[0]);
			for (Iterator it = fds.elementIterator("field"); it.hasNext();) {
				Element field = (Element) it.next();
				FieldDef def = savedFields.getFieldDef(field.attributeValue("field"));
				if (def != null)
					field.addAttribute("allowNull", String.valueOf(def.isAllowNull()));
			}
		}
		if (savedOrder && saved[1] != null)
			sort(tableItems, Arrays.asList(((TableDef) xs.fromXML(saved[1])).getProperties()));
		if (savedOrder && saved[2] != null) {
			List<String> order = new ArrayList<String>();
			for (FormItemDef item : ((FormDef) xs.fromXML(saved[2])).getFormItemDefs())
				order.add(item.getField());
			sort(formItems, order);
		}
		setItems(form, formItems);
		setItems(table, tableItems);
		return doc.asXML();
	}

	/**
	 * The valid custom fields of a business type defined by group, less those a setting of pk_org switches off
	 * (pk_org null: all the group's, of any status): { field_name, custom_name, field_type, pk_custom_ref,
	 * pk_custom_field } in field_order; none while eprk_custom_field does not exist.
	 */
	private List<String[]> customFields(Connection c, String group, String businesstype, String pk_org) throws SQLException {
		List<String[]> list = new ArrayList<String[]>();
		if (!exists(c, "eprk_custom_field"))
			return list;
		boolean settings = pk_org != null && exists(c, "eprk_custom_field_setting");
		String sql = "select f.field_name, f.custom_name, f.field_type, f.pk_custom_ref, f.pk_custom_field from eprk_custom_field f"
				+ " where f.pk_org = ? and f.pk_businesstype = ?" + (pk_org == null ? "" : " and f.field_status = ?")
				+ (settings ? " and not exists (select 1 from eprk_custom_field_setting s where s.pk_org = ?"
						+ " and s.pk_businesstype = f.pk_businesstype and s.field_name = f.field_name and s.field_status <> ?)" : "")
				+ " order by f.field_order, f.field_name";
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, group);
			ps.setString(2, businesstype);
			if (pk_org != null)
				ps.setShort(3, Field_status.VALID.getShort().shortValue());
			if (settings) {
				ps.setString(4, pk_org);
				ps.setShort(5, Field_status.VALID.getShort().shortValue());
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					list.add(new String[] { rs.getString(1).toLowerCase(), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5) });
			}
		}
		return list;
	}

	private static boolean exists(Connection c, String table) throws SQLException {
		try (ResultSet rs = c.getMetaData().getTables(null, c.getSchema(), table.toUpperCase(), null)) {
			return rs.next();
		}
	}

	/** The fields of a form or table element: its items attribute, else its item elements. */
	private static List<String> items(Element e) {
		List<String> list = new ArrayList<String>();
		if (e != null && e.attributeValue("items") != null) {
			for (String field : e.attributeValue("items").split(","))
				if (field.trim().length() > 0)
					list.add(field.trim());
		} else if (e != null)
			for (Iterator it = e.elementIterator("item"); it.hasNext();)
				list.add(((Element) it.next()).attributeValue("field"));
		return list;
	}

	/** Writes the fields back as items() read them; item elements keep their attributes. */
	private static void setItems(Element e, List<String> fields) {
		if (e == null)
			return;
		if (e.attributeValue("items") != null || e.element("item") == null) {
			e.addAttribute("items", String.join(",", fields));
			return;
		}
		Map<String, Element> old = new LinkedHashMap<String, Element>();
		for (Iterator it = new ArrayList(e.elements("item")).iterator(); it.hasNext();) {
			Element item = (Element) it.next();
			old.put(item.attributeValue("field"), item);
			e.remove(item);
		}
		for (String field : fields)
			e.add(old.containsKey(field) ? old.get(field) : DocumentHelper.createElement("item").addAttribute("field", field));
	}

	/** Sorts fields by their place in order, as the order settings do: those not in it first. */
	private static void sort(List<String> fields, final List<String> order) {
		Collections.sort(fields, new Comparator<String>() {
			public int compare(String a, String b) {
				return order.indexOf(a) - order.indexOf(b);
			}
		});
	}
}
