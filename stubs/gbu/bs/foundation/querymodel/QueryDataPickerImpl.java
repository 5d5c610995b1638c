// Stand-in for the gbu platform's query-model data service: runs the SQL a definition file holds for a query, with the conditions as parameters.
package gbu.bs.foundation.querymodel;

import gbu.bs.foundation.BaseBusinessImpl;
import gbu.bs.foundation.HibernateUtil;
import gbu.itf.foundation.querymodel.QueryDataPicker;
import gbu.vo.foundation.BusinessException;

import java.io.File;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The SQL of a query is the sql element of the quote_querys/query whose quoteId it is, in a definition file
 * (querymodel/*.xml on the class path). A condition is named in it as :code (the param's code) and given as a
 * parameter: the SQL literal of the condition map unquoted. A part in braces, { and x = :code }, is kept only when
 * every condition it names has a value; a name outside braces without a value is given as null. A pivot element of
 * the query (key = a column of its rows) adds columns that data names: its SQL gives rows (key, column, value), each
 * value set as that column on the rows of that key; it runs only when every condition it names has a value.
 */
public class QueryDataPickerImpl extends BaseBusinessImpl implements QueryDataPicker {

	private static final Pattern BLOCK = Pattern.compile("\\{([^{}]*)\\}");

	private static final Pattern NAME = Pattern.compile("'(?:[^']|'')*'|:(\\w+)");

	public List queryForList(String queryId, Map conditions) {
		Element query = findQuery(queryId);
		List rows = run(query.element("sql").getText().trim(), conditions);
		for (Iterator it = query.elements("pivot").iterator(); it.hasNext();)
			pivot(rows, (Element) it.next(), conditions);
		return rows;
	}

	private void pivot(List rows, Element pivot, Map conditions) {
		String sql = pivot.getText().trim();
		for (Matcher name = NAME.matcher(sql); name.find();)
			if (name.group(1) != null && value(conditions, name.group(1)) == null)
				return;
		String key = pivot.attributeValue("key");
		Map byKey = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			Object k = ((Map) rows.get(i)).get(key);
			if (!byKey.containsKey(k))
				byKey.put(k, new ArrayList());
			((List) byKey.get(k)).add(rows.get(i));
		}
		List cells = run(sql, conditions);
		for (int i = 0; i < cells.size(); i++) {
			Iterator v = ((Map) cells.get(i)).values().iterator();
			List targets = (List) byKey.get(v.next());
			String column = String.valueOf(v.next()).toLowerCase();
			Object value = v.next();
			for (int j = 0; targets != null && j < targets.size(); j++)
				((Map) targets.get(j)).put(column, value);
		}
	}

	private List run(String text, final Map conditions) {
		Matcher block = BLOCK.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (block.find()) {
			boolean keep = true;
			for (Matcher name = NAME.matcher(block.group(1)); name.find();)
				keep &= name.group(1) == null || value(conditions, name.group(1)) != null;
			block.appendReplacement(sb, keep ? Matcher.quoteReplacement(block.group(1)) : "");
		}
		final String sql = block.appendTail(sb).toString();
		return executeJdbc(new JdbcWork<List>() {
			public List run(Connection c) throws Exception {
				Matcher name = NAME.matcher(HibernateUtil.rewrite(c, sql));
				StringBuffer positional = new StringBuffer();
				List values = new ArrayList();
				while (name.find()) {
					if (name.group(1) == null)
						continue;
					values.add(value(conditions, name.group(1)));
					name.appendReplacement(positional, "?");
				}
				List rows = new ArrayList();
				try (PreparedStatement ps = c.prepareStatement(name.appendTail(positional).toString())) {
					for (int i = 0; i < values.size(); i++)
						ps.setObject(i + 1, values.get(i));
					try (ResultSet rs = ps.executeQuery()) {
						ResultSetMetaData md = rs.getMetaData();
						while (rs.next()) {
							Map row = new LinkedHashMap();
							for (int i = 1; i <= md.getColumnCount(); i++) {
								Object v = rs.getObject(i);
								if (v instanceof Clob)
									v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
								else if (v instanceof Blob)
									v = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
								row.put(md.getColumnLabel(i).toLowerCase(), v);
							}
							rows.add(row);
						}
					}
				}
				return rows;
			}
		});
	}

	/** The condition's value as a parameter: a quoted literal unquoted; null when there is none or it is empty. */
	private static Object value(Map conditions, String code) {
		Object v = conditions == null ? null : conditions.get(code);
		if (v instanceof String) {
			String s = (String) v;
			if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'"))
				s = s.substring(1, s.length() - 1).replaceAll("''", "'");
			v = s.length() == 0 ? null : s;
		}
		return v;
	}

	private Element findQuery(String queryId) {
		try {
			for (Enumeration urls = getClass().getClassLoader().getResources("querymodel"); urls.hasMoreElements();) {
				URL url = (URL) urls.nextElement();
				if (!"file".equals(url.getProtocol()))
					continue;
				File[] files = new File(url.toURI()).listFiles();
				Arrays.sort(files);
				for (int i = 0; i < files.length; i++) {
					if (!files[i].getName().endsWith(".xml"))
						continue;
					List queries = new SAXReader().read(files[i]).getRootElement().selectNodes("quote_querys/query");
					for (int j = 0; j < queries.size(); j++) {
						Element q = (Element) queries.get(j);
						if (queryId.equals(q.attributeValue("quoteId")) && q.element("sql") != null && q.element("sql").getText().trim().length() > 0)
							return q;
					}
				}
			}
		} catch (Exception e) {
			throw new BusinessException("查询定义读取失败:" + e.getMessage(), e);
		}
		throw new BusinessException("没有查询" + queryId + "的SQL");
	}
}
