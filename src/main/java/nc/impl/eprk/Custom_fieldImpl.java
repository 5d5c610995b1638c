/*
 * Keeps custom fields, each bound to a slot column of its business type's table, plus per-org
 * screen settings in eprk_billdef_custom. save refuses a slot already taken by another field of
 * the same org and business type. beforeDelete and ruleCheck guard deletion and invalidation
 * through plain JDBC: the first counts filled rows in the slot, the second scans rule key values.
 * The four public setting accessors read and upsert a single eprk_billdef_custom row per org and
 * business type through getSetting and setSetting.
 */
package nc.impl.eprk;

import gbu.vo.foundation.BusinessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import nc.itf.eprk.Custom_field;
import nc.vo.eprk.Custom_fieldVO;
import nc.vo.eprk.enumtype.Field_status;

import org.hibernate.Session;
import org.hibernate.query.Query;

/**
 * 自定义字段服务. A custom field names a slot column (field_name) of its business type's table; the field
 * settings of a business type's screens (required flags, order) are kept in eprk_billdef_custom, where
 * SimpleBusiness.getBillDef applies them.
 */
public class Custom_fieldImpl extends EprkBusinessImpl implements Custom_field {

	/** A slot holds one custom field of a business type in a group. */
	public Object save(Object obj) {
		final Custom_fieldVO vo = (Custom_fieldVO) obj;
		List list = execute(new Work<List>() {
			public List run(Session s) {
				// For a stored field, its own row is excluded so that re-saving it does not clash
				// with itself. The pk parameter is bound only then, because only then does the HQL
				// contain it.
				Query q = s.createQuery("select vo.custom_name from Custom_fieldVO vo where vo.pk_org = :org"
						+ " and vo.pk_businesstype.pk = :type and vo.field_name = :name" + (vo.getPk_custom_field() == null ? "" : " and vo.pk_custom_field <> :pk"));
				if (vo.getPk_custom_field() != null)
					q.setParameter("pk", vo.getPk_custom_field());
				// A field without a business type binds null for the type parameter.
				return q.setParameter("org", vo.getPk_org()).setParameter("type", vo.getPk_businesstype() == null ? null : vo.getPk_businesstype().getPk())
						.setParameter("name", vo.getField_name()).list();
			}
		});
		// The message names the first field already using the slot.
		if (!list.isEmpty())
			throw new BusinessException("字段[" + vo.getField_name() + "]已被自定义字段[" + list.get(0) + "]使用！");
		return super.save(vo);
	}

	/**
	 * Deletion is refused while any row of the business type's table holds a value in the field's
	 * slot.
	 */
	public void beforeDelete(Custom_fieldVO vo) {
		if (refrececount(vo) > 0)
			throw new BusinessException("自定义字段[" + vo.getCustom_name() + "]已被使用，不能删除！");
	}

	/** The rows of the business type's table (eprk_businesstype.table_name) that hold a value in the field's slot. */
	public int refrececount(final Custom_fieldVO vo) {
		// Both the field name and the table name are concatenated into SQL rather than bound. Each
		// must be word characters only; otherwise the count is 0 and beforeDelete lets the field
		// go.
		if (vo.getPk_businesstype() == null || vo.getField_name() == null || !vo.getField_name().matches("\\w+"))
			return 0;
		return executeJdbc(new JdbcWork<Integer>() {
			public Integer run(Connection c) throws Exception {
				String table = null;
				// When the business type has no row, table stays null and the count is 0.
				try (PreparedStatement ps = c.prepareStatement("select table_name from eprk_businesstype where pk_businesstype = ?")) {
					ps.setString(1, vo.getPk_businesstype().getPk());
					try (ResultSet rs = ps.executeQuery()) {
						if (rs.next())
							table = rs.getString(1);
					}
				}
				if (table == null || !table.trim().matches("\\w+"))
					return Integer.valueOf(0);
				// count(*) always yields exactly one row, so next() is not tested.
				try (PreparedStatement ps = c.prepareStatement("select count(*) from " + table.trim() + " where " + vo.getField_name() + " is not null");
						ResultSet rs = ps.executeQuery()) {
					rs.next();
					return Integer.valueOf(rs.getInt(1));
				}
			}
		}).intValue();
	}

	/**
	 * A person field is a formula parameter "p_&lt;field_name in lower case&gt;" (FormulaRefPane "Person"): refused while a rule or
	 * a rule parameter of the group keeps it among its rule_key_values ("name=value,...").
	 */
	public void ruleCheck(final Custom_fieldVO vo) {
		// Only the business type whose pk is "Person" is checked; every other type returns at
		// once.
		if (vo.getPk_businesstype() == null || !"Person".equals(vo.getPk_businesstype().getPk()))
			return;
		// The rules and parameters of every sub-org of the field's group are searched.
		final String group = getGroup_org(vo.getPk_org());
		String rule = executeJdbc(new JdbcWork<String>() {
			public String run(Connection c) throws Exception {
				// In both halves of the union, column 1 is the name shown in the message
				// (rule_name or parameter) and column 2 is the key values.
				String sql = "select rule_name, rule_key_values from eprk_rule_set where pk_org in (select pk_org from eprk_v_suborg where root_org = ?)"
						+ " union all select parameter, rule_key_values from eprk_rule_parameter where pk_org in (select pk_org from eprk_v_suborg where root_org = ?)";
				try (PreparedStatement ps = c.prepareStatement(sql)) {
					ps.setString(1, group);
					ps.setString(2, group);
					try (ResultSet rs = ps.executeQuery()) {
						while (rs.next()) {
							// Pairs are matched after trimming only their outer spaces. For field
							// PSN_LEVEL, "grade=p_psn_level" matches but "grade= p_psn_level" does
							// not. The first matching row's name is returned.
							String[] pairs = rs.getString(2) == null ? new String[0] : rs.getString(2).split(",");
							for (int i = 0; i < pairs.length; i++)
								if (pairs[i].trim().endsWith("=p_" + vo.getField_name().toLowerCase()))
									return rs.getString(1);
						}
					}
				}
				return null;
			}
		});
		if (rule != null)
			throw new BusinessException("自定义字段[" + vo.getCustom_name() + "]已被规则[" + rule + "]引用，不能置为无效！");
	}

	/** Makes the field invalid: the bill definitions leave it out. */
	public Object invalid(Object obj) {
		// The stored row is reloaded so that only its status changes; other edits in obj are not
		// saved.
		Custom_fieldVO vo = (Custom_fieldVO) load(Custom_fieldVO.class, ((Custom_fieldVO) obj).getPk_custom_field());
		vo.setField_status(Field_status.INVALID.getShort());
		return super.save(vo);
	}

	/**
	 * Reads the fielddefsource column written by setFieldAllowNull.
	 */
	public String getCustomFieldDefSourc(String pk_org, String pk_businesstype) {
		return getSetting("fielddefsource", pk_org, pk_businesstype);
	}

	/**
	 * Returns only the formdef half of what setFieldOrder writes.
	 */
	public String getFieldOrderSourc(String pk_org, String pk_businesstype) {
		return getSetting("formdef", pk_org, pk_businesstype);
	}

	public void setFieldAllowNull(String pk_org, String pk_businesstype, String fieldDefXml) {
		setSetting(pk_org, pk_businesstype, new String[] { "fielddefsource" }, new String[] { fieldDefXml });
	}

	public void setFieldOrder(String pk_org, String pk_businesstype, String tableDefXml, String formDefXml) {
		setSetting(pk_org, pk_businesstype, new String[] { "tabledef", "formdef" }, new String[] { tableDefXml, formDefXml });
	}

	/** A column of the org's row of eprk_billdef_custom, or null. */
	private String getSetting(final String column, final String pk_org, final String pk_businesstype) {
		return executeJdbc(new JdbcWork<String>() {
			public String run(Connection c) throws Exception {
				// The column name is concatenated into the SQL; the callers in this class pass
				// fixed names.
				try (PreparedStatement ps = c.prepareStatement("select " + column + " from eprk_billdef_custom where pk_org = ? and pk_businesstype = ?")) {
					ps.setString(1, pk_org);
					ps.setString(2, pk_businesstype);
					try (ResultSet rs = ps.executeQuery()) {
						return rs.next() ? rs.getString(1) : null;
					}
				}
			}
		});
	}

	/** Writes the columns of the org's row of eprk_billdef_custom, adding the row when there is none. */
	private void setSetting(final String pk_org, final String pk_businesstype, final String[] columns, final String[] values) {
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				// For columns {tabledef, formdef}: set becomes "tabledef = ?, formdef = ?", cols
				// ", tabledef, formdef" and marks ", ?, ?".
				StringBuilder set = new StringBuilder(), cols = new StringBuilder(), marks = new StringBuilder();
				for (int i = 0; i < columns.length; i++) {
					set.append(i == 0 ? "" : ", ").append(columns[i]).append(" = ?");
					cols.append(", ").append(columns[i]);
					marks.append(", ?");
				}
				int n;
				// Values take parameters 1 to n; pk_org and pk_businesstype follow at n+1 and n+2.
				try (PreparedStatement ps = c.prepareStatement("update eprk_billdef_custom set " + set + " where pk_org = ? and pk_businesstype = ?")) {
					for (int i = 0; i < values.length; i++)
						ps.setString(i + 1, values[i]);
					ps.setString(values.length + 1, pk_org);
					ps.setString(values.length + 2, pk_businesstype);
					n = ps.executeUpdate();
				}
				// An update touching no row means none exists yet, so one is inserted with the
				// values from parameter 3 on.
				if (n == 0)
					try (PreparedStatement ps = c.prepareStatement("insert into eprk_billdef_custom (pk_org, pk_businesstype" + cols + ") values (?, ?" + marks + ")")) {
						ps.setString(1, pk_org);
						ps.setString(2, pk_businesstype);
						for (int i = 0; i < values.length; i++)
							ps.setString(i + 3, values[i]);
						ps.executeUpdate();
					}
				return null;
			}
		});
	}
}
