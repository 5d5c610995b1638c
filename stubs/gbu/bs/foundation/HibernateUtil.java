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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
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
 * owns, views), maps every class of mapping.properties, lets hbm2ddl "update" create the eprk_*
 * tables, and runs db/seed.sql when sm_org is still empty. mapping.properties lines:
 * <pre>
 * nc.vo.eprk.BankVO=eprk_bank                                         value object: table
 * nc.vo.eprk.refvo.BankRefVO=eprk_bank pk_bank bank_code bank_name    reference: table, pk, code, name columns
 * </pre>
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
			} catch (SQLException e) {
				sf.close();
				throw e;
			}
			return sf;
		} catch (SQLException e) {
			throw new RuntimeException("数据库初始化失败:" + e.getMessage(), e);
		}
	}

	/** One hbm.xml document a mapped class. */
	static List<String> mappings() {
		Properties p = ConfigFactory.getProperties("mapping.properties");
		Map<Class<?>, String[]> classes = new LinkedHashMap<Class<?>, String[]>();
		for (String name : new TreeSet<String>(p.stringPropertyNames())) {
			try {
				classes.put(Class.forName(name), p.getProperty(name).trim().split("\\s+"));
			} catch (ClassNotFoundException e) {
				System.err.println("mapping.properties: 找不到类 " + name);
			}
		}
		Set<String> imported = new HashSet<String>();
		List<String> docs = new ArrayList<String>();
		for (Map.Entry<Class<?>, String[]> e : classes.entrySet()) {
			Class<?> cls = e.getKey();
			String[] t = e.getValue();
			boolean ref = AbstractRefDataVO.class.isAssignableFrom(cls);
			boolean readOnly = ref || t[0].toLowerCase().startsWith("eprk_v_");
			// a second class of the same simple name keeps its full name in HQL
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE hibernate-mapping PUBLIC"
					+ " \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\" \"http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd\">\n")
					.append("<hibernate-mapping auto-import=\"").append(imported.add(cls.getSimpleName())).append("\">\n")
					.append("<class name=\"").append(cls.getName()).append("\" table=\"").append(t[0])
					.append("\" lazy=\"false\" polymorphism=\"explicit\"").append(readOnly ? " mutable=\"false\"" : "").append(">\n");
			Set<String> skip = new HashSet<String>(Arrays.asList("class", "primaryKey"));
			String extra = ref ? " insert=\"false\" update=\"false\"" : "";
			if (ref) {
				if (t.length < 4)
					throw new RuntimeException("mapping.properties: " + cls.getName() + " 需要 表 主键列 编码列 名称列");
				x.append("<id name=\"pk\" column=\"").append(t[1]).append("\" type=\"string\"><generator class=\"assigned\"/></id>\n");
				x.append(property("code", t[2], String.class, classes.keySet(), extra));
				x.append(property("name", t[3], String.class, classes.keySet(), extra));
				skip.addAll(Arrays.asList("pk", "code", "name"));
			} else {
				String pk;
				try {
					pk = ((AbstractValueObject) cls.getDeclaredConstructor().newInstance()).getPKFieldName();
				} catch (Exception ex) {
					throw new RuntimeException("mapping.properties: " + cls.getName(), ex);
				}
				x.append("<id name=\"").append(pk).append("\" column=\"").append(pk).append("\" type=\"string\"><generator class=\"")
						.append(UuidGenerator.class.getName()).append("\"/></id>\n");
				skip.add(pk);
			}
			try {
				for (PropertyDescriptor pd : Introspector.getBeanInfo(cls).getPropertyDescriptors())
					if (pd.getReadMethod() != null && pd.getWriteMethod() != null && !skip.contains(pd.getName()))
						x.append(property(pd.getName(), pd.getName(), pd.getPropertyType(), classes.keySet(), extra));
			} catch (java.beans.IntrospectionException ex) {
				throw new RuntimeException(ex);
			}
			docs.add(x.append("</class>\n</hibernate-mapping>\n").toString());
		}
		return docs;
	}

	/** A <property>, a <many-to-one> to a mapped value object or reference, or nothing for other types. */
	private static String property(String name, String column, Class<?> type, Set<Class<?>> mapped, String extra) {
		String attributes = TYPES.get(type);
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

	/** A 32-hex-character uuid for a new row; a pk the caller already set is kept. */
	public static class UuidGenerator implements IdentifierGenerator {
		public Serializable generate(SharedSessionContractImplementor session, Object object) {
			Object pk = session.getEntityPersister(null, object).getIdentifier(object, session);
			if (pk instanceof String && ((String) pk).trim().length() > 0)
				return (String) pk;
			return UUID.randomUUID().toString().replace("-", "");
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
	 * (select cols from table [alias] [where W] start with S connect by prior a = b [and ...]): groups 1 what
	 * precedes select ('(' or the start), 2 blanks, 3 cols, 4 table, 5 alias, 6 W, 7 S, 8 the connect terms.
	 */
	private static final Pattern CONNECT_BY = Pattern.compile("(?is)(\\(|^)(\\s*)select\\s+([^()]+?)\\s+from\\s+(\\w+)"
			+ "(?:\\s+(?!where\\b|start\\b)(\\w+))?(?:\\s+where\\s+([^()]+?))?\\s+start\\s+with\\s+([^()]+?)"
			+ "\\s+connect\\s+by\\s+(" + TERM + "(?:\\s+and\\s+" + TERM + ")*)");

	/**
	 * Oracle -> H2: each hierarchical subquery becomes "select cols from hN alias [where W]" over a recursive
	 * CTE hN (all columns of the table) put in front of the whole statement.
	 */
	public static String rewrite(Connection c, String sql) throws SQLException {
		StringBuilder with = new StringBuilder();
		int n = 0;
		for (Matcher m = CONNECT_BY.matcher(sql); m.find(); m = CONNECT_BY.matcher(sql)) {
			String table = m.group(4), alias = m.group(5) == null ? table : m.group(5), h = "h" + (++n);
			StringBuilder on = new StringBuilder();
			for (String term : m.group(8).split("(?i)\\s+and\\s+")) {
				String[] side = term.split("=");
				int parent = side[0].trim().matches("(?is)prior\\s.*") ? 0 : 1;
				on.append(on.length() == 0 ? "" : " and ").append("c.").append(column(side[1 - parent])).append(" = p.").append(column(side[parent]));
			}
			List<String> columns = new ArrayList<String>();
			try (ResultSet rs = c.getMetaData().getColumns(null, c.getSchema(), table.toUpperCase(), null)) {
				while (rs.next())
					columns.add(rs.getString("COLUMN_NAME"));
			}
			if (columns.isEmpty())
				throw new SQLException("找不到表 " + table);
			with.append(n == 1 ? "with recursive " : ", ").append(h).append('(').append(String.join(", ", columns))
					.append(") as (select * from ").append(table).append(' ').append(alias).append(" where ").append(m.group(7))
					.append(" union all select c.* from ").append(table).append(" c join ").append(h).append(" p on ").append(on).append(')');
			sql = sql.substring(0, m.start()) + m.group(1) + m.group(2) + "select " + m.group(3) + " from " + h + " " + alias
					+ (m.group(6) == null ? "" : " where " + m.group(6)) + sql.substring(m.end());
		}
		return n == 0 ? sql : with + " " + sql;
	}

	/** "prior t.pk_org" -> "pk_org". */
	private static String column(String side) {
		String s = side.trim().replaceFirst("(?i)^prior\\s+", "");
		return s.substring(s.lastIndexOf('.') + 1);
	}
}
