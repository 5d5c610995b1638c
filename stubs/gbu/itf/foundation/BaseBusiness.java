// Stand-in for the gbu platform's generic business service that every screen's service extends.
package gbu.itf.foundation;

import java.util.List;

public interface BaseBusiness {

	/** The value object of the class with this primary key, or null. */
	Object load(Class clazz, String pk);

	/** The stored copy of a value object (found by its class and primary key), or null. */
	Object loadObject(Object vo);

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

	/** The server's time, yyyy-MM-dd HH:mm:ss. */
	String getDateTime();

	/** Runs a SQL select; one ordered map (column label in lower case -> value) a row. */
	List jdbcQuery(String sql);

	/** The bytes of column blobCol in the row of table whose pkCol is pk, or null. */
	byte[] getBytes(String table, String pkCol, String blobCol, String pk);

	/** The file the row's pathCol names, else the bytes of its blobCol ("null": no blob column), or null. */
	byte[] getBytesFromDirOrData(String table, String pkCol, String blobCol, String pk, String pathCol);

	/** Whether the bill pk waits at pk_org for one of the workflow steps step_codes (operate codes such as "Audit"). */
	boolean isStepMatch(String billDefName, String pk_org, String pk, List step_codes);
}
