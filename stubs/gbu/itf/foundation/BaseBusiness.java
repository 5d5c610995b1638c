// Stand-in for the gbu platform's generic business service that every screen's service extends.
package gbu.itf.foundation;

import java.util.List;

public interface BaseBusiness {

	/** The value object of the class with this primary key, or null. */
	Object load(Class clazz, String pk);

	/** Runs an HQL query, e.g. "from PlanVO vo where vo.pk_org = '...'". */
	List query(String hql);

	/** Counts the rows of an HQL query "from X vo where ...". */
	int queryCount(Class clazz, String hql);

	/** One page of an HQL query: count rows from row start (0-based). */
	List pageQuery(String hql, int start, int count);

	/** Inserts or updates the value object and returns the stored copy. */
	Object save(Object vo);

	void delete(Object vo);

	/** The group organisation (the root of the organisation tree) that pk_org belongs to. */
	String getGroup_org(String pk_org);
}
