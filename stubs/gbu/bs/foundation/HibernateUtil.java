// Stand-in for the gbu platform's persistence set-up: Hibernate 5.6 over H2 (Oracle mode), hbm.xml generated from mapping.properties.
package gbu.bs.foundation;

import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.AbstractValueObject;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.SQL2008StandardLimitHandler;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * On first use: reads the db.* keys of eprk.properties, runs db/schema.sql (tables no value object
 * owns, views over them), maps every class of mapping.properties, lets hbm2ddl "update" create the
 * eprk_* tables, runs db/seed.sql when sm_org is still empty and db/views.sql (views over the eprk_*
 * tables) at every start. mapping.properties lines:
 * <pre>
 * nc.vo.eprk.BankVO=eprk_bank                                         value object: table
 * nc.vo.eprk.refvo.BankRefVO=eprk_bank pk_bank bank_code bank_name    reference: table, pk, code, name columns
 * nc.vo.eprk.File_upVO=eprk_file_up files=file1                       property=column: a column of another name
 * nc.vo.eprk.PayBackVO=eprk_draw pk_ram_draw=pk_draw                  (the pk too: two classes over one table)
 * nc.vo.eprk.PayVO=eprk_pay belong_proportion=source_bill             set=child property (or column) holding the head's pk
 * nc.vo.eprk.Info_processVO=eprk_info_process checked=checked:yes_no    property=column:Hibernate type (Boolean as 'Y'/'N')
 * </pre>
 * A Set property whose element class is a mapped value object (Set&lt;ChildVO&gt;) is a one-to-many, loaded
 * with its head, saved and deleted with it (BaseBusinessImpl.save/delete); its key is the child's
 * property named like the head's pk (head pk_notice: child pk_notice), else the child's one property of
 * the head's class, else a column of that name. A class whose table starts with eprk_v_ or eprk_view_ is a view, read
 * only and never created by hbm2ddl.
 */
public class HibernateUtil {

	public static final String DEFAULT_URL = "jdbc:h2:file:./data/eprk;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH";

	/**
	 * The Hibernate attributes of a bean property of each simple type. The one place to add a type,
	 * e.g. TYPES.put(UFDate.class, "type=\"nc.vo.pub.lang.UFDateType\"") for a user type.
	 */
	private static final Map<Class<?>, String> TYPES = new LinkedHashMap<Class<?>, String>();
	static {
		TYPES.put(String.class, "type=\"string\" length=\"4000\"");
		TYPES.put(Integer.class, "type=\"integer\"");
		TYPES.put(Short.class, "type=\"short\"");
		TYPES.put(Long.class, "type=\"long\"");
		TYPES.put(Double.class, "type=\"double\"");
		TYPES.put(BigDecimal.class, "type=\"big_decimal\" precision=\"28\" scale=\"8\"");
		TYPES.put(Boolean.class, "type=\"boolean\"");
		TYPES.put(Date.class, "type=\"timestamp\"");
		TYPES.put(byte[].class, "type=\"materialized_blob\"");
	}

	/** Held so that the levels set on them stay: warnings only, none about the built-in connection pool. */
	private static final Logger HIBERNATE_LOG = Logger.getLogger("org.hibernate");

	private static final Logger POOL_LOG = Logger.getLogger("org.hibernate.orm.connections.pooling");

	private static SessionFactory sessionFactory;

	/** A Set property of a head mapped one-to-many. */
	public static class Children {
		public final PropertyDescriptor property;

		public final Class<?> child;

		/** The child's property that holds the head (its pk or the head itself); null: a column only. */
		public final PropertyDescriptor key;

		Children(PropertyDescriptor property, Class<?> child, PropertyDescriptor key) {
			this.property = property;
			this.child = child;
			this.key = key;
		}
	}

	private static final Map<Class<?>, List<Children>> CHILDREN = new HashMap<Class<?>, List<Children>>();

	/** Entity name (simple and full class name) -> table. */
	private static final Map<String, String> TABLES = new HashMap<String, String>();

	private static final Map<String, Class<?>> ENTITIES = new HashMap<String, Class<?>>();

	public static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null)
			sessionFactory = build();
		return sessionFactory;
	}

	public static Session openSession() {
		return getSessionFactory().openSession();
	}

	private static SessionFactory build() {
		HIBERNATE_LOG.setLevel(Level.WARNING);
		POOL_LOG.setLevel(Level.SEVERE);
		Properties db = ConfigFactory.getProperties("eprk.properties");
		String url = db.getProperty("db.url", DEFAULT_URL);
		String user = db.getProperty("db.user", "sa");
		String password = db.getProperty("db.password", "");
		try (Connection c = DriverManager.getConnection(url, user, password)) {
			runScript(c, "db/schema.sql", false);
			Configuration cfg = new Configuration();
			cfg.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
			cfg.setProperty("hibernate.connection.url", url);
			cfg.setProperty("hibernate.connection.username", user);
			cfg.setProperty("hibernate.connection.password", password);
			cfg.setProperty("hibernate.dialect", OracleModeH2Dialect.class.getName());
			cfg.setProperty("hibernate.hbm2ddl.auto", "update");
			for (String hbm : mappings())
				cfg.addInputStream(new ByteArrayInputStream(hbm.getBytes(StandardCharsets.UTF_8)));
			SessionFactory sf = cfg.buildSessionFactory();
			try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("select count(*) from sm_org")) {
				rs.next();
				if (rs.getInt(1) == 0)
					runScript(c, "db/seed.sql", true);
				runScript(c, "db/views.sql", false);
			} catch (SQLException e) {
				sf.close();
				throw e;
			}
			return sf;
		} catch (SQLException e) {
			throw new RuntimeException("数据库初始化失败:" + e.getMessage(), e);
		}
	}

	/** The one-to-many Set properties of a mapped class (none: an empty list). */
	public static List<Children> getChildren(Class<?> cls) {
		getSessionFactory();
		List<Children> list = CHILDREN.get(cls);
		return list == null ? new ArrayList<Children>() : list;
	}

	/** The table of an entity name ("Contr_listVO" or a full class name), or null. */
	public static String getTable(String entity) {
		getSessionFactory();
		return TABLES.get(entity);
	}

	/** The class of an entity name, or null. */
	public static Class<?> getEntityClass(String entity) {
		getSessionFactory();
		return ENTITIES.get(entity);
	}

	/** One hbm.xml document a mapped class. */
	static List<String> mappings() {
		Properties p = ConfigFactory.getProperties("mapping.properties");
		Map<Class<?>, String[]> classes = new LinkedHashMap<Class<?>, String[]>();
		Map<Class<?>, Map<String, String>> renames = new HashMap<Class<?>, Map<String, String>>();
		for (String name : new TreeSet<String>(p.stringPropertyNames())) {
			try {
				Class<?> cls = Class.forName(name);
				List<String> plain = new ArrayList<String>();
				Map<String, String> renamed = new HashMap<String, String>();
				for (String token : p.getProperty(name).trim().split("\\s+")) {
					int i = token.indexOf('=');
					if (i > 0)
						renamed.put(token.substring(0, i), token.substring(i + 1));
					else
						plain.add(token);
				}
				classes.put(cls, plain.toArray(new String[0]));
				renames.put(cls, renamed);
			} catch (ClassNotFoundException e) {
				System.err.println("mapping.properties: 找不到类 " + name);
			}
		}
		CHILDREN.clear();
		TABLES.clear();
		ENTITIES.clear();
		Set<String> imported = new HashSet<String>();
		List<String> docs = new ArrayList<String>();
		for (Map.Entry<Class<?>, String[]> e : classes.entrySet()) {
			Class<?> cls = e.getKey();
			String[] t = e.getValue();
			Map<String, String> renamed = renames.get(cls);
			boolean ref = AbstractRefDataVO.class.isAssignableFrom(cls);
			boolean view = t[0].toLowerCase().matches("eprk_v(iew)?_.*");
			boolean autoImport = imported.add(cls.getSimpleName());
			TABLES.put(cls.getName(), t[0]);
			ENTITIES.put(cls.getName(), cls);
			if (autoImport) {
				TABLES.put(cls.getSimpleName(), t[0]);
				ENTITIES.put(cls.getSimpleName(), cls);
			}
			// a second class of the same simple name keeps its full name in HQL
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE hibernate-mapping PUBLIC"
					+ " \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\" \"http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd\">\n")
					.append("<hibernate-mapping auto-import=\"").append(autoImport).append("\">\n")
					.append("<class name=\"").append(cls.getName()).append(view ? "" : "\" table=\"" + t[0])
					.append("\" lazy=\"false\" polymorphism=\"explicit\"").append(ref || view ? " mutable=\"false\"" : "").append(">\n")
					.append(view ? "<subselect>select * from " + t[0] + "</subselect>\n" : "");
			Set<String> skip = new HashSet<String>(Arrays.asList("class", "primaryKey"));
			String extra = ref ? " insert=\"false\" update=\"false\"" : "";
			String pk = null;
			if (ref) {
				if (t.length < 4)
					throw new RuntimeException("mapping.properties: " + cls.getName() + " 需要 表 主键列 编码列 名称列");
				x.append("<id name=\"pk\" column=\"").append(t[1]).append("\" type=\"string\"><generator class=\"assigned\"/></id>\n");
				x.append(property("code", t[2], String.class, classes.keySet(), extra));
				x.append(property("name", t[3], String.class, classes.keySet(), extra));
				skip.addAll(Arrays.asList("pk", "code", "name"));
			} else {
				pk = pkName(cls);
				x.append("<id name=\"").append(pk).append("\" column=\"").append(renamed.containsKey(pk) ? renamed.get(pk) : pk)
						.append("\" type=\"string\"><generator class=\"")
						.append(UuidGenerator.class.getName()).append("\"/></id>\n");
				skip.add(pk);
			}
			try {
				for (PropertyDescriptor pd : Introspector.getBeanInfo(cls).getPropertyDescriptors()) {
					if (pd.getReadMethod() == null || pd.getWriteMethod() == null || skip.contains(pd.getName()))
						continue;
					String column = renamed.containsKey(pd.getName()) ? renamed.get(pd.getName()) : pd.getName();
					if (Set.class.isAssignableFrom(pd.getPropertyType()))
						x.append(ref ? "" : set(cls, pk, pd, renamed.get(pd.getName()), classes.keySet(), renames));
					else if (!(ref && pd.getPropertyType() == byte[].class))
						x.append(property(pd.getName(), column, pd.getPropertyType(), classes.keySet(), extra));
				}
			} catch (java.beans.IntrospectionException ex) {
				throw new RuntimeException(ex);
			}
			docs.add(x.append("</class>\n</hibernate-mapping>\n").toString());
		}
		return docs;
	}

	private static String pkName(Class<?> cls) {
		try {
			return ((AbstractValueObject) cls.getDeclaredConstructor().newInstance()).getPKFieldName();
		} catch (Exception ex) {
			throw new RuntimeException("mapping.properties: " + cls.getName(), ex);
		}
	}

	/**
	 * A &lt;set&gt; of the mapped value objects a Set&lt;ChildVO&gt; property holds, keyed as the class comment says
	 * (keyName: the key named in mapping.properties, or null), or nothing when the element class is not mapped.
	 */
	private static String set(Class<?> head, String headPk, PropertyDescriptor pd, String keyName, Set<Class<?>> mapped,
			Map<Class<?>, Map<String, String>> renames) throws java.beans.IntrospectionException {
		Type type = pd.getReadMethod().getGenericReturnType();
		Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
		if (!(element instanceof Class) || !mapped.contains(element) || !AbstractValueObject.class.isAssignableFrom((Class<?>) element)) {
			System.err.println("mapping.properties: " + head.getName() + "." + pd.getName() + " 的元素类未映射, 不保存");
			return "";
		}
		Class<?> child = (Class<?>) element;
		PropertyDescriptor key = null;
		for (PropertyDescriptor c : Introspector.getBeanInfo(child).getPropertyDescriptors()) {
			if (c.getReadMethod() == null || c.getWriteMethod() == null)
				continue;
			if (c.getName().equals(keyName == null ? headPk : keyName))
				key = c;
			else if (keyName == null && key == null && c.getPropertyType() == head)
				key = c;
		}
		String column = key == null ? (keyName == null ? headPk : keyName) : key.getName();
		if (key != null && renames.get(child).containsKey(column))
			column = renames.get(child).get(column);
		List<Children> list = CHILDREN.get(head);
		if (list == null)
			CHILDREN.put(head, list = new ArrayList<Children>());
		list.add(new Children(pd, child, key));
		String order = pkName(child);
		if (renames.get(child).containsKey(order))
			order = renames.get(child).get(order);
		// the set writes the key itself unless the child's key property does: a reference to a new head is not found when merged
		boolean inverse = key != null && !AbstractRefDataVO.class.isAssignableFrom(key.getPropertyType());
		return "<set name=\"" + pd.getName() + "\" lazy=\"false\" inverse=\"" + inverse + "\" cascade=\"all-delete-orphan\" order-by=\""
				+ order + "\"><key column=\"" + column + "\" foreign-key=\"none\"/><one-to-many class=\"" + child.getName() + "\"/></set>\n";
	}

	/** A <property>, a <many-to-one> to a mapped value object or reference, or nothing for other types. */
	private static String property(String name, String column, Class<?> type, Set<Class<?>> mapped, String extra) {
		String attributes = TYPES.get(type);
		if (column.indexOf(':') > 0) {
			attributes = "type=\"" + column.substring(column.indexOf(':') + 1) + "\"";
			column = column.substring(0, column.indexOf(':'));
		}
		if (attributes != null)
			return "<property name=\"" + name + "\" column=\"" + column + "\" " + attributes + extra + "/>\n";
		if (mapped.contains(type) && (AbstractValueObject.class.isAssignableFrom(type) || AbstractRefDataVO.class.isAssignableFrom(type)))
			return "<many-to-one name=\"" + name + "\" column=\"" + column + "\" class=\"" + type.getName()
					+ "\" lazy=\"false\" not-found=\"ignore\" foreign-key=\"none\"" + extra + "/>\n";
		if (AbstractValueObject.class.isAssignableFrom(type) || AbstractRefDataVO.class.isAssignableFrom(type))
			System.err.println("mapping.properties: " + type.getName() + " 未映射, 属性 " + name + " 不保存");
		return "";
	}

	/** H2's dialect with SQL:2008 paging: H2 in Oracle mode refuses "limit ? offset ?". */
	public static class OracleModeH2Dialect extends H2Dialect {
		public LimitHandler getLimitHandler() {
			return SQL2008StandardLimitHandler.INSTANCE;
		}
	}

	private static final AtomicInteger SEQUENCE = new AtomicInteger();

	/** 32 hex characters: the time, a counter and random ones, so that later rows sort after earlier ones (child rows keep their order). */
	public static String newPk() {
		return String.format("%012x%08x", Long.valueOf(System.currentTimeMillis()), Integer.valueOf(SEQUENCE.incrementAndGet()))
				+ UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/** A new pk (newPk) for a new row; a pk the caller already set is kept. */
	public static class UuidGenerator implements IdentifierGenerator {
		public Serializable generate(SharedSessionContractImplementor session, Object object) {
			Object pk = session.getEntityPersister(null, object).getIdentifier(object, session);
			if (pk instanceof String && ((String) pk).trim().length() > 0)
				return (String) pk;
			return newPk();
		}
	}

	/** Runs a class-path SQL script, one statement a ';' ('--' comments allowed); a script that is absent is skipped. */
	private static void runScript(Connection c, String path, boolean oneTransaction) throws SQLException {
		InputStream in = ConfigFactory.getInputStream(path);
		if (in == null)
			return;
		String text;
		try {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
		} catch (IOException e) {
			throw new SQLException(path, e);
		}
		List<String> statements = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (!quoted && ch == '-' && text.startsWith("--", i)) {
				while (i < text.length() && text.charAt(i) != '\n')
					i++;
				cur.append('\n');
			} else if (!quoted && ch == ';') {
				statements.add(cur.toString().trim());
				cur.setLength(0);
			} else {
				if (ch == '\'')
					quoted = !quoted;
				cur.append(ch);
			}
		}
		statements.add(cur.toString().trim());
		if (oneTransaction)
			c.setAutoCommit(false);
		try (Statement st = c.createStatement()) {
			for (String sql : statements) {
				if (sql.length() == 0)
					continue;
				try {
					st.execute(sql);
				} catch (SQLException e) {
					throw new SQLException(path + ": " + e.getMessage() + "\n" + sql, e);
				}
			}
			if (oneTransaction)
				c.commit();
		} catch (SQLException e) {
			if (oneTransaction)
				c.rollback();
			throw e;
		} finally {
			c.setAutoCommit(true);
		}
	}

	private static final String TERM = "(?:prior\\s+)?[\\w.]+\\s*=\\s*(?:prior\\s+)?[\\w.]+";

	/**
	 * (select cols from table [alias] [joins] [where W] [start with S] connect by prior a = b [and ...]): groups 1
	 * what precedes select ('(' or the start), 2 blanks, 3 cols, 4 table, 5 alias, 6 joins, 7 W, 8 S, 9 the connect terms.
	 */
	private static final Pattern CONNECT_BY = Pattern.compile("(?is)(\\(|^)(\\s*)select\\s+([^()]+?)\\s+from\\s+(\\w+)"
			+ "(?:\\s+(?!where\\b|start\\b|connect\\b|inner\\b|left\\b|join\\b)(\\w+))?((?:\\s+(?:inner\\s+|left\\s+(?:outer\\s+)?)?join\\s+[^()]+?)?)"
			+ "(?:\\s+where\\s+([^()]+?))?(?:\\s+start\\s+with\\s+([^()]+?))?\\s+connect\\s+by\\s+(?:nocycle\\s+)?(" + TERM + "(?:\\s+and\\s+" + TERM + ")*)");

	private static final Pattern CONNECT_BY_ROOT = Pattern.compile("(?i)\\bconnect_by_root\\s+([\\w.]+)");

	/**
	 * Oracle -> H2: each hierarchical subquery becomes "select cols from hN alias [joins] [where W]" over a
	 * recursive CTE hN put in front of the whole statement: the rows of the table (joined as the query joins
	 * it) that meet S (all rows without start with), then their children; a CONNECT_BY_ROOT x of the select
	 * list is a column of hN carrying the root row's x.
	 */
	public static String rewrite(Connection c, String sql) throws SQLException {
		StringBuilder with = new StringBuilder();
		int n = 0;
		for (Matcher m = CONNECT_BY.matcher(sql); m.find(); m = CONNECT_BY.matcher(sql)) {
			String table = m.group(4), alias = m.group(5) == null ? table : m.group(5), h = "h" + (++n), p = h + "p";
			StringBuilder on = new StringBuilder();
			for (String term : m.group(9).split("(?i)\\s+and\\s+")) {
				String[] side = term.split("=");
				int parent = side[0].trim().matches("(?is)prior\\s.*") ? 0 : 1;
				on.append(on.length() == 0 ? "" : " and ").append(alias).append('.').append(column(side[1 - parent])).append(" = ").append(p)
						.append('.').append(column(side[parent]));
			}
			List<String> columns = new ArrayList<String>();
			try (ResultSet rs = c.getMetaData().getColumns(null, c.getSchema(), table.toUpperCase(), null)) {
				while (rs.next())
					columns.add(rs.getString("COLUMN_NAME"));
			}
			if (columns.isEmpty())
				throw new SQLException("找不到表 " + table);
			StringBuilder roots = new StringBuilder(), rootsOfParent = new StringBuilder(), cols = new StringBuilder();
			Matcher r = CONNECT_BY_ROOT.matcher(m.group(3));
			int k = 0;
			while (r.find()) {
				String name = "cbr_" + (++k);
				columns.add(name);
				roots.append(", ").append(r.group(1).indexOf('.') < 0 ? alias + "." + r.group(1) : r.group(1));
				rootsOfParent.append(", ").append(p).append('.').append(name);
				r.appendReplacement(cols, alias + "." + name);
			}
			r.appendTail(cols);
			String from = " from " + table + " " + alias + m.group(6);
			with.append(n == 1 ? "with recursive " : ", ").append(h).append('(').append(String.join(", ", columns)).append(") as (select ")
					.append(alias).append(".*").append(roots).append(from).append(m.group(8) == null ? "" : " where " + m.group(8))
					.append(" union all select ").append(alias).append(".*").append(rootsOfParent).append(from).append(" join ").append(h)
					.append(' ').append(p).append(" on ").append(on).append(')');
			sql = sql.substring(0, m.start()) + m.group(1) + m.group(2) + "select " + cols + " from " + h + " " + alias + m.group(6)
					+ (m.group(7) == null ? "" : " where " + m.group(7)) + sql.substring(m.end());
		}
		return n == 0 ? sql : with + " " + sql;
	}

	/** A set operator (minus, union, intersect, except) outside quotes: HQL that Hibernate 5 cannot parse. */
	public static boolean hasSetOperator(String hql) {
		return hql.replaceAll("'[^']*'", "''").matches("(?is).*\\b(minus|union|intersect|except)\\b.*");
	}

	private static final Pattern HQL_ROOT = Pattern.compile("(?is)^\\s*(?:select\\s+(?:distinct\\s+)?\\w+\\s+)?(from\\s+([\\w.]+)"
			+ "(?:\\s+(?:as\\s+)?(?!where\\b|order\\b|group\\b|inner\\b|left\\b|join\\b)(\\w+))?)");

	private static final Pattern HQL_ENTITY = Pattern.compile("(?i)\\b(from|join)(\\s+)([A-Za-z_][\\w.]*)");

	/**
	 * "[select alias] from Entity alias ..." as SQL over the mapped tables (columns are named as the properties):
	 * { "select alias.* from table alias ...", the root class, the alias }.
	 */
	public static Object[] toSql(String hql) {
		Matcher root = HQL_ROOT.matcher(hql);
		Class<?> cls = root.find() ? getEntityClass(root.group(2)) : null;
		if (cls == null)
			throw new RuntimeException("不能转为SQL的查询:" + hql);
		String alias = root.group(3) == null ? getTable(root.group(2)) : root.group(3);
		StringBuffer sql = new StringBuffer("select " + alias + ".* ");
		Matcher m = HQL_ENTITY.matcher(hql.substring(root.start(1)));
		while (m.find()) {
			String table = getTable(m.group(3));
			m.appendReplacement(sql, m.group(1) + m.group(2) + (table == null ? m.group(3) : table));
		}
		m.appendTail(sql);
		return new Object[] { sql.toString(), cls, alias };
	}

	/** "prior t.pk_org" -> "pk_org". */
	private static String column(String side) {
		String s = side.trim().replaceFirst("(?i)^prior\\s+", "");
		return s.substring(s.lastIndexOf('.') + 1);
	}
}
