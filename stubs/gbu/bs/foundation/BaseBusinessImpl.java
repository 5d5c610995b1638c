// Stand-in for the gbu platform's generic server: BaseBusiness over Hibernate, one session and transaction a call.
package gbu.bs.foundation;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.jdbc.ReturningWork;

public class BaseBusinessImpl implements BaseBusiness {

	/** Work done in a session. */
	public interface Work<T> {
		T run(Session session) throws Exception;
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

	public Object load(final Class clazz, final String pk) {
		if (pk == null)
			return null;
		return execute(new Work<Object>() {
			public Object run(Session s) {
				return s.get(clazz, pk);
			}
		});
	}

	public List query(final String hql) {
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery(hql).list();
			}
		});
	}

	public int queryCount(Class clazz, String hql) {
		String q = hql.replaceFirst("(?is)\\s+order\\s+by\\s+(?:[^()']|\\([^()]*\\))*$", "");
		final String count = q.matches("(?is)\\s*select\\s.*") ? q.replaceFirst("(?is)^\\s*select\\s+.+?\\s+from\\s", "select count(*) from ")
				: "select count(*) " + q;
		return execute(new Work<Integer>() {
			public Integer run(Session s) {
				return ((Number) s.createQuery(count).uniqueResult()).intValue();
			}
		});
	}

	public List pageQuery(final String hql, final int start, final int count) {
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery(hql).setFirstResult(start).setMaxResults(count).list();
			}
		});
	}

	/** Merges a copy of vo (an empty reference, one without pk, stored as null) and returns the stored row. */
	public Object save(Object vo) {
		if (vo == null)
			return null;
		final Object copy = ValueObjectUtil.cloneBean(vo);
		return execute(new Work<Object>() {
			public Object run(Session s) throws Exception {
				for (PropertyDescriptor pd : Introspector.getBeanInfo(copy.getClass()).getPropertyDescriptors()) {
					if (pd.getReadMethod() == null || pd.getWriteMethod() == null)
						continue;
					Object v = pd.getReadMethod().invoke(copy);
					String pk = v instanceof AbstractRefDataVO ? ((AbstractRefDataVO) v).getPk()
							: v instanceof AbstractValueObject ? ((AbstractValueObject) v).getPrimaryKey() : "-";
					if (pk == null || pk.trim().length() == 0)
						pd.getWriteMethod().invoke(copy, new Object[] { null });
				}
				return s.merge(copy);
			}
		});
	}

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
		return execute(new Work<String>() {
			public String run(Session s) {
				return s.doReturningWork(new ReturningWork<String>() {
					public String execute(Connection c) throws SQLException {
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
		});
	}
}
