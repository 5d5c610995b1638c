// Stand-in for the gbu platform's shared service: the generic server plus plain SQL reads (Oracle hierarchical queries rewritten for H2).
package gbu.bs.foundation;

import gbu.itf.foundation.SimpleBusiness;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.jdbc.ReturningWork;

public class SimpleBusinessImpl extends BaseBusinessImpl implements SimpleBusiness {

	/** One LinkedHashMap a row: column label in lower case -> value, in column order. */
	public List queryDataBaseForList(final String sql) {
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.doReturningWork(new ReturningWork<List>() {
					public List execute(Connection c) throws SQLException {
						List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
						try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(HibernateUtil.rewrite(c, sql))) {
							ResultSetMetaData md = rs.getMetaData();
							while (rs.next()) {
								Map<String, Object> row = new LinkedHashMap<String, Object>();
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
						return rows;
					}
				});
			}
		});
	}
}
