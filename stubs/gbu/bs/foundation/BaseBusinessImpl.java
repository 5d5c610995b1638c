// Stand-in for the gbu platform's generic server: BaseBusiness over Hibernate, one session and transaction a call.
package gbu.bs.foundation;

import gbu.itf.foundation.BaseBusiness;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.foundation.ref.Pub_blobRefVO;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.jdbc.ReturningWork;

public class BaseBusinessImpl implements BaseBusiness {

	/** Work done in a session. */
	public interface Work<T> {
		T run(Session session) throws Exception;
	}

	/** Work done on the session's connection. */
	public interface JdbcWork<T> {
		T run(Connection c) throws Exception;
	}

	/** Runs work in a new session and transaction: commits, or rolls back and throws a RuntimeException with the cause. */
	protected <T> T execute(Work<T> work) {
		Session session = HibernateUtil.openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			T result = work.run(session);
			tx.commit();
			return result;
		} catch (Exception e) {
			if (tx != null && tx.isActive())
				try {
					tx.rollback();
				} catch (RuntimeException ignore) {
				}
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			session.close();
		}
	}

	/** Runs work on the connection of a new session and transaction, as execute does. */
	protected <T> T executeJdbc(final JdbcWork<T> work) {
		return execute(new Work<T>() {
			public T run(Session s) {
				return s.doReturningWork(new ReturningWork<T>() {
					public T execute(Connection c) throws SQLException {
						try {
							return work.run(c);
						} catch (SQLException e) {
							throw e;
						} catch (Exception e) {
							throw new SQLException(e.getMessage(), e);
						}
					}
				});
			}
		});
	}

	public Object load(final Class clazz, final String pk) {
		if (pk == null)
			return null;
		return detach(execute(new Work<Object>() {
			public Object run(Session s) {
				return s.get(clazz, pk);
			}
		}));
	}

	/** The stored copy of a value object, found by its class and pk. */
	public Object loadObject(Object vo) {
		if (vo == null)
			return null;
		return load(vo.getClass(), vo instanceof AbstractRefDataVO ? ((AbstractRefDataVO) vo).getPk() : ((AbstractValueObject) vo).getPrimaryKey());
	}

	public List query(final String hql) {
		return list(hql, -1, -1);
	}

	public int queryCount(Class clazz, String hql) {
		String q = hql.replaceFirst("(?is)\\s+order\\s+by\\s+(?:[^()']|\\([^()]*\\))*$", "");
		if (HibernateUtil.hasSetOperator(q)) {
			final String sql = "select count(*) from (" + HibernateUtil.toSql(q)[0] + ") q";
			return execute(new Work<Integer>() {
				public Integer run(Session s) {
					return ((Number) s.createNativeQuery(sql).uniqueResult()).intValue();
				}
			});
		}
		final String count = q.matches("(?is)\\s*select\\s.*") ? q.replaceFirst("(?is)^\\s*select\\s+.+?\\s+from\\s", "select count(*) from ")
				: "select count(*) " + q;
		return execute(new Work<Integer>() {
			public Integer run(Session s) {
				return ((Number) s.createQuery(count).uniqueResult()).intValue();
			}
		});
	}

	public List pageQuery(String hql, int start, int count) {
		return list(hql, start, count);
	}

	/** Rows of an HQL query (count rows from row start; -1: all); HQL with a set operator runs as SQL over the mapped tables. */
	private List list(final String hql, final int start, final int count) {
		List rows = execute(new Work<List>() {
			public List run(Session s) {
				org.hibernate.query.Query q;
				if (HibernateUtil.hasSetOperator(hql)) {
					Object[] sql = HibernateUtil.toSql(hql);
					q = s.createNativeQuery((String) sql[0]).addEntity((String) sql[2], (Class) sql[1]);
				} else
					q = s.createQuery(hql);
				if (start >= 0)
					q.setFirstResult(start).setMaxResults(count);
				return q.list();
			}
		});
		for (int i = 0; i < rows.size(); i++)
			detach(rows.get(i));
		return rows;
	}

	/**
	 * Merges a copy of vo and returns the stored row. In the copy (and its child rows) an empty reference, one
	 * without pk, is stored as null; a file chosen in a Pub_blobRefVO is stored in eprk_pub_blob; a new head gets
	 * its pk first and every child row the head (HibernateUtil.Children.key), so that removed rows are deleted.
	 */
	public Object save(Object vo) {
		if (vo == null)
			return null;
		final Object copy = ValueObjectUtil.cloneBean(vo);
		return detach(execute(new Work<Object>() {
			public Object run(Session s) throws Exception {
				prepare(s, copy);
				return s.merge(copy);
			}
		}));
	}

	private void prepare(Session s, Object vo) throws Exception {
		for (PropertyDescriptor pd : Introspector.getBeanInfo(vo.getClass()).getPropertyDescriptors()) {
			if (pd.getReadMethod() == null || pd.getWriteMethod() == null)
				continue;
			Object v = pd.getReadMethod().invoke(vo);
			if (v instanceof Pub_blobRefVO && ((Pub_blobRefVO) v).getTempfile() != null)
				storeBlob(s, (Pub_blobRefVO) v);
			String pk = v instanceof AbstractRefDataVO ? ((AbstractRefDataVO) v).getPk()
					: v instanceof AbstractValueObject ? ((AbstractValueObject) v).getPrimaryKey() : "-";
			if (pk == null || pk.trim().length() == 0)
				pd.getWriteMethod().invoke(vo, new Object[] { null });
		}
		List<HibernateUtil.Children> sets = HibernateUtil.getChildren(vo.getClass());
		AbstractValueObject head = (AbstractValueObject) vo;
		if (!sets.isEmpty() && (head.getPrimaryKey() == null || head.getPrimaryKey().trim().length() == 0))
			head.setPrimaryKey(HibernateUtil.newPk());
		for (HibernateUtil.Children set : sets) {
			Set rows = (Set) set.property.getReadMethod().invoke(vo);
			for (Iterator it = rows == null ? new HashSet().iterator() : rows.iterator(); it.hasNext();) {
				Object row = it.next();
				if (set.key != null)
					set.key.getWriteMethod().invoke(row, keyValue(set.key.getPropertyType(), head));
				prepare(s, row);
			}
		}
	}

	/** What a child's key property of this type holds for head: its pk, itself, or a reference to it. */
	private static Object keyValue(Class type, AbstractValueObject head) throws Exception {
		if (type == String.class)
			return head.getPrimaryKey();
		if (!AbstractRefDataVO.class.isAssignableFrom(type))
			return head;
		AbstractRefDataVO ref = (AbstractRefDataVO) type.getDeclaredConstructor().newInstance();
		ref.setPk(head.getPrimaryKey());
		return ref;
	}

	/** Stores the file chosen in ref (its name and bytes) as a new row of eprk_pub_blob and gives ref that row's pk. */
	private void storeBlob(Session s, final Pub_blobRefVO ref) {
		ref.setPk(HibernateUtil.newPk());
		s.doWork(new org.hibernate.jdbc.Work() {
			public void execute(Connection c) throws SQLException {
				try (PreparedStatement ps = c.prepareStatement("insert into eprk_pub_blob (pk_pub_blob, code, name, data) values (?, ?, ?, ?)")) {
					ps.setString(1, ref.getPk());
					ps.setString(2, ref.getCode() == null ? ref.getName() : ref.getCode());
					ps.setString(3, ref.getName());
					ps.setBytes(4, ref.getTempfile());
					ps.executeUpdate();
				}
			}
		});
		ref.setTempfile(null);
	}

	/** A value object of a class with child sets, its sets as ArraySets (kept in the loaded order), free of the session. */
	private Object detach(Object vo) {
		if (!(vo instanceof AbstractValueObject))
			return vo;
		try {
			for (HibernateUtil.Children set : HibernateUtil.getChildren(vo.getClass())) {
				Set rows = (Set) set.property.getReadMethod().invoke(vo);
				if (rows == null)
					continue;
				ArraySet copy = new ArraySet();
				for (Iterator it = rows.iterator(); it.hasNext();)
					copy.add(detach(it.next()));
				set.property.getWriteMethod().invoke(vo, copy);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return vo;
	}

	/** Deletes the stored row of vo and its child rows. */
	public void delete(Object vo) {
		if (vo == null)
			return;
		final Class clazz = vo.getClass();
		final String pk = vo instanceof AbstractRefDataVO ? ((AbstractRefDataVO) vo).getPk() : ((AbstractValueObject) vo).getPrimaryKey();
		if (pk == null)
			return;
		execute(new Work<Object>() {
			public Object run(Session s) {
				Object row = s.get(clazz, pk);
				if (row != null)
					s.delete(row);
				return null;
			}
		});
	}

	/** Walks sm_org.parent_pk up from pk_org; an org missing from sm_org is its own root. */
	public String getGroup_org(final String pk_org) {
		return executeJdbc(new JdbcWork<String>() {
			public String run(Connection c) throws SQLException {
				String root = pk_org;
				String cur = pk_org;
				Set<String> seen = new HashSet<String>();
				try (PreparedStatement ps = c.prepareStatement("select parent_pk from sm_org where pk_org = ?")) {
					while (cur != null && seen.add(cur)) {
						ps.setString(1, cur);
						try (ResultSet rs = ps.executeQuery()) {
							if (!rs.next())
								break;
							root = cur;
							cur = rs.getString(1);
							if (cur != null && cur.trim().length() == 0)
								cur = null;
						}
					}
				}
				return root;
			}
		});
	}

	/** The server's time, yyyy-MM-dd HH:mm:ss. */
	public String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Runs a SQL select (Oracle's connect by rewritten for H2); one LinkedHashMap a row: column label in lower case -> value, in column order. */
	public List jdbcQuery(final String sql) {
		return executeJdbc(new JdbcWork<List>() {
			public List run(Connection c) throws SQLException {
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

	/** The bytes in column blobCol of the row of table whose pkCol is pk; null when there are none. */
	public byte[] getBytes(String table, String pkCol, String blobCol, String pk) {
		return getBytesFromDirOrData(table, pkCol, blobCol, pk, null);
	}

	/**
	 * The file the row's pathCol names (a path under the folder file.dir of eprk.properties, or an absolute one),
	 * else the bytes of its blobCol ("null": the row has no blob column); null when there are none.
	 */
	public byte[] getBytesFromDirOrData(final String table, final String pkCol, final String blobCol, final String pk, final String pathCol) {
		final boolean blob = blobCol != null && !"null".equalsIgnoreCase(blobCol);
		if (pk == null || !blob && pathCol == null)
			return null;
		return executeJdbc(new JdbcWork<byte[]>() {
			public byte[] run(Connection c) throws Exception {
				String sql = "select " + (blob ? blobCol : "null") + ", " + (pathCol == null ? "null" : pathCol) + " from " + table + " where "
						+ pkCol + " = ?";
				try (PreparedStatement ps = c.prepareStatement(sql)) {
					ps.setString(1, pk);
					try (ResultSet rs = ps.executeQuery()) {
						if (!rs.next())
							return null;
						String path = rs.getString(2);
						if (path != null && path.trim().length() > 0)
							return Files.readAllBytes(storeFile(path).toPath());
						return blob ? rs.getBytes(1) : null;
					}
				}
			}
		});
	}

	/** The file of a path kept in a row: under the folder file.dir of eprk.properties unless absolute. */
	public static File storeFile(String path) {
		File file = new File(path);
		return file.isAbsolute() ? file : new File(ConfigFactory.getProperties("eprk.properties").getProperty("file.dir", "./data/files"), path);
	}

	/**
	 * Whether the bill pk waits at pk_org for one of the workflow steps step_codes: a row of the workflow's
	 * execution table (Workflow_execute2VO: source_bill, pk_org, operate_code, if_will_execute 'Y').
	 */
	public boolean isStepMatch(String billDefName, final String pk_org, final String pk, final List step_codes) {
		final String table = HibernateUtil.getTable("Workflow_execute2VO");
		if (table == null || pk == null || step_codes == null || step_codes.isEmpty())
			return false;
		return executeJdbc(new JdbcWork<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				StringBuilder sql = new StringBuilder("select count(*) from " + table
						+ " where source_bill = ? and pk_org = ? and if_will_execute = 'Y' and operate_code in (");
				for (int i = 0; i < step_codes.size(); i++)
					sql.append(i == 0 ? "?" : ", ?");
				try (PreparedStatement ps = c.prepareStatement(sql.append(')').toString())) {
					ps.setString(1, pk);
					ps.setString(2, pk_org);
					for (int i = 0; i < step_codes.size(); i++)
						ps.setString(i + 3, String.valueOf(step_codes.get(i)));
					try (ResultSet rs = ps.executeQuery()) {
						rs.next();
						return Boolean.valueOf(rs.getInt(1) > 0);
					}
				}
			}
		}).booleanValue();
	}
}
