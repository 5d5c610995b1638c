package nc.impl.eprk;

import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.def.FieldDef;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.Rule_parameterVO;
import nc.vo.eprk.Rule_setVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.Rule_type;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import ognl.Ognl;

import org.hibernate.Session;
import org.hibernate.query.Query;

/**
 * What the services of the bills of a collection task (信息采集任务) share: the count of tasks an action takes, a
 * person's open business elsewhere, the group's plan, identity types and fund split, the org's accounts, the rule
 * parameters a bill must fill, and the task's recorded figures.
 */
public class InfoBusinessImpl extends EprkBusinessImpl {

	/** A stored or deleted bill sets its task's recorded figures. */
	public Object save(Object vo) {
		Object saved = super.save(vo);
		record(saved);
		return saved;
	}

	public void delete(Object vo) {
		Object stored = loadObject(vo);
		super.delete(vo);
		record(stored);
	}

	/**
	 * The table of the service's bills and the select of the (account code, amount) rows of a task's bills (null:
	 * no amounts); null: the service's bills set no figures.
	 */
	protected String[] recordSource() {
		return null;
	}

	/** Sets the recorded figures of the bill's task. */
	protected void record(Object bill) {
		Info_manageVO info = bill == null || recordSource() == null
				|| ValueObjectUtil.getPropertyType(bill.getClass(), "pk_info_manage") != Info_manageVO.class ? null
				: (Info_manageVO) ValueObjectUtil.getProperty(bill, "pk_info_manage");
		if (info != null)
			updateRecord(info.getPk_info_manage(), recordSource()[0], recordSource()[1]);
	}

	/** The class of the service's bills; null: none of its own. */
	protected Class billClass() {
		return null;
	}

	/**
	 * The task is approved: each of its bills writes what it changes (the person, the beneficiaries, the draw...)
	 * and is approved itself.
	 */
	public void approve(final String pk_info_manage) {
		if (billClass() == null)
			return;
		execute(new Work<Object>() {
			public Object run(Session s) {
				List bills = s.createQuery("from " + billClass().getName() + " vo where vo.pk_info_manage.pk_info_manage = :pk")
						.setParameter("pk", pk_info_manage).list();
				for (int i = 0; i < bills.size(); i++) {
					approve(s, bills.get(i));
					ValueObjectUtil.setProperty(bills.get(i), "billstatus", Billstatus.BACK.getShort());
				}
				return null;
			}
		});
	}

	/** Writes what the bill changes; nothing here. */
	protected void approve(Session s, Object bill) {
	}

	/** The errors and warnings of an import's rows into the task params names (pk_info_manage), each "" when none. */
	public String[] checkImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer(), warnings = new StringBuffer();
		readImport(id, rows, (String) params.get("pk_info_manage"), errors, warnings);
		return new String[] { errors.toString(), warnings.toString() };
	}

	/** Stores the rows of a checked import as bills of the task: "" on success, else the errors. */
	public String execImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		List vos = readImport(id, rows, (String) params.get("pk_info_manage"), errors, new StringBuffer());
		if (errors.length() > 0)
			return errors.toString();
		for (int i = 0; i < vos.size(); i++)
			save(vos.get(i));
		return "";
	}

	private List readImport(String id, List rows, String pk_info_manage, StringBuffer errors, StringBuffer warnings) {
		Info_manageVO info = (Info_manageVO) load(Info_manageVO.class, pk_info_manage);
		if (info == null || info.getInfo_status() != null) {
			errors.append("采集任务不存在或已提交，不能导入！\n");
			return new ArrayList();
		}
		return readImport(id, rows, info, errors, warnings);
	}

	/** The rows of an import as new bills of the free task; what is wrong goes to errors ("第n行: ..."); none here. */
	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		return new ArrayList();
	}

	/**
	 * The rows of import id that give the bills again, for the list export of their task (File_upImpl.getExportByte):
	 * String[] each, in the columns the import reads; a discarded bill is left out.
	 */
	public List exportRows(String id, List bills) {
		List rows = new ArrayList();
		for (int i = 0; i < bills.size(); i++)
			if (ValueObjectUtil.getPropertyType(bills.get(i).getClass(), "datastatus") == null
					|| !Datastatus.DISCARD.getShort().equals(ValueObjectUtil.getProperty(bills.get(i), "datastatus")))
				exportRows(id, bills.get(i), rows);
		return rows;
	}

	/** Adds the bill's rows; here one: its person's identity (证件类型, 证件号码), then the cells of exportCells. */
	protected void exportRows(String id, Object bill, List rows) {
		List cells = identity((PersonRefVO) ValueObjectUtil.getProperty(bill, "pk_person"));
		exportCells(id, bill, cells);
		rows.add(texts(cells));
	}

	/** Adds the bill's cells after the person's identity; none here. */
	protected void exportCells(String id, Object bill, List cells) {
	}

	/** The cells 证件类型 (its name), 证件号码 of the person. */
	protected static List identity(PersonRefVO person) {
		List cells = new ArrayList();
		cells.add(person.getPk_identity_type() == null ? null : person.getPk_identity_type().getName());
		cells.add(person.getIdentity_no());
		return cells;
	}

	/** Adds the vesting rows as pairs of cells 账户编码, 归属比例, by code. */
	protected static void addRates(List cells, Set rates) {
		Map byCode = new TreeMap();
		for (Iterator it = rates.iterator(); it.hasNext();) {
			Belong_proportionVO rate = (Belong_proportionVO) it.next();
			byCode.put(rate.getPk_accounttype().getCode(), rate.getBelong_rate());
		}
		for (Iterator it = byCode.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			cells.add(e.getKey());
			cells.add(e.getValue());
		}
	}

	/** The cells as texts: null empty, an amount in plain digits. */
	protected static String[] texts(List cells) {
		String[] row = new String[cells.size()];
		for (int i = 0; i < row.length; i++) {
			Object v = cells.get(i);
			row[i] = v == null ? "" : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
		}
		return row;
	}

	/** The cell, trimmed; null when empty or missing. */
	protected static String col(String[] r, int i) {
		return i < r.length && r[i] != null && r[i].trim().length() > 0 ? r[i].trim() : null;
	}

	/**
	 * The approved person of the org root or below with this identity (type name and number), in one of the
	 * statuses; null when none.
	 */
	protected PersonVO findPerson(final String root, final String type, final String number, final Short[] statuses) {
		return execute(new Work<PersonVO>() {
			public PersonVO run(Session s) {
				List list = s.createQuery("from PersonVO vo where vo.pk_identity_type.name = :type and vo.identity_no = :no"
						+ " and vo.pk_org.pk in (select sub.pk_org from OrgSub sub where sub.root_org = :root and sub.billstatus = :back)"
						+ " and vo.billstatus = :back and vo.person_status in (:status)").setParameter("type", type).setParameter("no", number)
						.setParameter("root", root).setParameter("back", Billstatus.BACK.getShort()).setParameterList("status", statuses).list();
				return list.isEmpty() ? null : (PersonVO) list.get(0);
			}
		});
	}

	/** "" when tasks are selected, else the message. */
	public String getOperCount(int selectedCount) {
		return selectedCount < 1 ? "请先选择采集任务！" : "";
	}

	/** The plan of the group (the first by code), or null. */
	public PlanVO getPlanInfo(final String pk_group_org) {
		return execute(new Work<PlanVO>() {
			public PlanVO run(Session s) {
				List list = s.createQuery("from PlanVO vo where vo.pk_org.pk = :pk_org order by vo.code").setParameter("pk_org", pk_group_org)
						.setMaxResults(1).list();
				return list.isEmpty() ? null : (PlanVO) list.get(0);
			}
		});
	}

	public Identity_typeRefVO getIdentityTypeRefVO(final String name) {
		return execute(new Work<Identity_typeRefVO>() {
			public Identity_typeRefVO run(Session s) {
				List list = s.createQuery("from Identity_typeRefVO vo where vo.name = :name order by vo.code").setParameter("name", name)
						.setMaxResults(1).list();
				return list.isEmpty() ? null : (Identity_typeRefVO) list.get(0);
			}
		});
	}

	/** The fund split (Invest_assignVO) of pk_org's group. */
	public List getInvestAssignInfo(String pk_org) {
		final String group = getGroup_org(pk_org);
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from Invest_assignVO vo where vo.pk_org.pk = :pk_org order by vo.pk_invest_assign").setParameter("pk_org", group)
						.list();
			}
		});
	}

	/** The accounts (AccounttypeRefVO) of the org, by code. */
	public List getAccount(final String pk_org) {
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from AccounttypeRefVO vo where vo.pk_org.pk = :pk_org order by vo.code").setParameter("pk_org", pk_org)
						.list();
			}
		});
	}

	/**
	 * The approved person of the org root or below in one of these states, by identity (type name and number) or,
	 * when type and number are null, by code; null when there is none.
	 */
	protected PersonRefVO findPerson(final String root, final String type, final String number, final String code, final Short[] states) {
		return execute(new Work<PersonRefVO>() {
			public PersonRefVO run(Session s) {
				boolean byCode = type == null && number == null;
				Query q = s.createQuery("from PersonRefVO vo where " + (byCode ? "vo.code = :code" : "vo.pk_identity_type.name = :type and vo.identity_no = :no")
						+ " and vo.pk_org.pk in (select sub.pk_org from OrgSub sub where sub.root_org = :root and sub.billstatus = :back)"
						+ " and vo.pk in (select p.pk_person from PersonVO p where p.billstatus = :back and p.person_status in (:states))");
				if (byCode)
					q.setParameter("code", code);
				else
					q.setParameter("type", type).setParameter("no", number);
				List list = q.setParameter("root", root).setParameter("back", Billstatus.BACK.getShort()).setParameterList("states", states).list();
				return list.isEmpty() ? null : (PersonRefVO) list.get(0);
			}
		});
	}

	/** The values of a list of quoted values ('a','b'), as the screens build it. */
	protected static String[] unquote(String quoted) {
		String[] values = quoted == null || quoted.trim().length() == 0 ? new String[0] : quoted.split(",");
		for (int i = 0; i < values.length; i++)
			values[i] = values[i].trim().replaceAll("^'|'$", "").replace("''", "'");
		return values;
	}

	public String checkMutex(PersonRefVO person) {
		return person == null ? "" : checkMutex(person.getPk());
	}

	/**
	 * The person's bills of any business type in a task not yet over (free, to audit, to process): a message naming
	 * them, or "".
	 */
	public String checkMutex(final String pk_person) {
		return checkMutex(pk_person, null);
	}

	/** As checkMutex(String), leaving out the free tasks of business type freeType (the one being entered). */
	protected String checkMutex(final String pk_person, final String freeType) {
		return execute(new Work<String>() {
			public String run(Session s) throws Exception {
				StringBuffer msg = new StringBuffer();
				List types = s.createQuery("from BusinesstypeRefVO vo order by vo.code").list();
				for (int i = 0; i < types.size(); i++) {
					BusinesstypeRefVO type = (BusinesstypeRefVO) types.get(i);
					Class c;
					try {
						c = type.getVo_name() == null ? null : Class.forName(type.getVo_name());
					} catch (ClassNotFoundException e) {
						c = null;
					}
					Class personType = c == null ? null : ValueObjectUtil.getPropertyType(c, "pk_person");
					Class infoType = c == null ? null : ValueObjectUtil.getPropertyType(c, "pk_info_manage");
					if (personType == null || infoType == null)
						continue;
					List serials = s.createQuery("select i.serial_no from " + c.getName() + " vo, Info_manageVO i where i.pk_info_manage = vo.pk_info_manage"
							+ (infoType == String.class ? "" : ".pk_info_manage") + " and vo.pk_person" + (personType == String.class ? "" : ".pk")
							+ " = :pk and i.pk_businesstype.pk = :type and (" + (type.getPk().equals(freeType) ? "" : "i.info_status is null or ")
							+ "i.info_status in (:open))").setParameter("pk", pk_person).setParameter("type", type.getPk())
							.setParameterList("open", new Object[] { Info_status.TO_AUDIT.getShort(), Info_status.TO_PROCESS.getShort() }).list();
					for (int j = 0; j < serials.size(); j++)
						msg.append("该人员在采集流水号为:" + serials.get(j) + " 的[" + type.getName() + "]业务中尚未完成，不能办理其他业务！\n");
				}
				return msg.toString();
			}
		});
	}

	/**
	 * The approved persons of the login org's group with this name and identity number (the one asked about among
	 * them): pk_person -> PersonVO.
	 */
	public Map getPersonByNameId(final String name, final String identity_no) {
		final String group = getGroup_org(ClientENV.getInstance().getPk_org());
		List list = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from PersonVO vo where vo.name = :name and vo.identity_no = :no and vo.billstatus = :back"
						+ " and vo.pk_org.pk in (select sub.pk_org from OrgSub sub where sub.root_org = :group)").setParameter("name", name)
						.setParameter("no", identity_no).setParameter("back", Billstatus.BACK.getShort()).setParameter("group", group).list();
			}
		});
		Map map = new LinkedHashMap();
		for (int i = 0; i < list.size(); i++)
			map.put(((PersonVO) list.get(i)).getPk_person(), list.get(i));
		return map;
	}

	/**
	 * Each row's vesting: the rate that the vesting rule of the org's account (Account_ruleVO, VEST) gives for the
	 * row's person, with method "1"; a row whose account has no rule keeps no rate and no method. Account code ->
	 * row.
	 */
	public Map calculateVestPercent(Belong_proportionVO[] vos, String pk_org) {
		Map result = new LinkedHashMap();
		for (int i = 0; i < vos.length; i++) {
			Belong_proportionVO vo = vos[i];
			vo.setBelong_rate(null);
			vo.setMethod(null);
			Rule_setVO rule = vestRule(pk_org, vo.getPk_accounttype().getPk());
			if (rule != null) {
				vo.setBelong_rate(evaluate(rule, load(PersonVO.class, vo.getPk_person().getPk()), pk_org).setScale(4, BigDecimal.ROUND_HALF_UP));
				vo.setMethod("1");
			}
			result.put(vo.getPk_accounttype().getCode(), vo);
		}
		return result;
	}

	private Rule_setVO vestRule(final String pk_org, final String pk_accounttype) {
		return execute(new Work<Rule_setVO>() {
			public Rule_setVO run(Session s) {
				List list = s.createQuery("select r.pk_rule_set.pk from Account_ruleVO r where r.pk_org.pk = :pk_org"
						+ " and r.pk_account_type.pk = :pk_accounttype and r.rule_type = :vest").setParameter("pk_org", pk_org)
						.setParameter("pk_accounttype", pk_accounttype).setParameter("vest", Rule_type.VEST.getShort()).list();
				return list.isEmpty() || list.get(0) == null ? null : s.get(Rule_setVO.class, (String) list.get(0));
			}
		});
	}

	/**
	 * The value of the rule's expression for the person: each parameter its rule_key_values name (name=p_field: the
	 * person's field; name=rule number: that parameter rule of the org or its group) stands in for its value.
	 */
	protected BigDecimal evaluate(Rule_setVO rule, Object person, final String pk_org) {
		String expression = rule.getRule_expression();
		List pairs = new ArrayList();
		String[] kv = rule.getRule_key_values() == null ? new String[0] : rule.getRule_key_values().split(",");
		for (int i = 0; i < kv.length; i++)
			if (kv[i].indexOf('=') > 0)
				pairs.add(kv[i].split("=", 2));
		Collections.sort(pairs, new Comparator() {
			public int compare(Object a, Object b) {
				return ((String[]) b)[0].length() - ((String[]) a)[0].length();
			}
		});
		for (int i = 0; i < pairs.size(); i++) {
			final String[] pair = (String[]) pairs.get(i);
			BigDecimal value;
			if (pair[1].startsWith("p_")) {
				Object v = ValueObjectUtil.getPropertyType(person.getClass(), pair[1].substring(2)) == null ? null
						: ValueObjectUtil.getProperty(person, pair[1].substring(2));
				if (v == null)
					throw new BusinessException("规则[" + rule.getRule_name() + "]的参数[" + pair[0] + "]没有值，无法计算！");
				try {
					value = new BigDecimal(v.toString());
				} catch (NumberFormatException e) {
					throw new BusinessException("规则[" + rule.getRule_name() + "]的参数[" + pair[0] + "]不是数值，无法计算！");
				}
			} else {
				final String[] orgs = { pk_org, getGroup_org(pk_org) };
				List params = execute(new Work<List>() {
					public List run(Session s) {
						return s.createQuery("from Rule_setVO vo where vo.rule_no = :no and vo.pk_org.pk in (:orgs)").setParameter("no", pair[1])
								.setParameterList("orgs", orgs).list();
					}
				});
				if (params.isEmpty())
					throw new BusinessException("规则[" + rule.getRule_name() + "]的参数[" + pair[0] + "]不存在，无法计算！");
				value = evaluate((Rule_setVO) params.get(0), person, pk_org);
			}
			expression = expression.replace(pair[0], "(" + value.toPlainString() + ")");
		}
		Object result;
		try {
			if (!arithmetic(expression))
				throw new IllegalArgumentException(expression);
			result = Ognl.getValue(expression, new Object());
		} catch (Exception e) {
			throw new BusinessException("规则[" + rule.getRule_name() + "]的表达式无法计算：" + rule.getRule_expression());
		}
		return result instanceof Boolean ? (((Boolean) result).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO) : new BigDecimal(result.toString());
	}

	/** Whether the expression holds only numbers, arithmetic, comparison and logic. */
	private static boolean arithmetic(String expression) {
		return expression.replaceAll("\\b(and|or|not|eq|neq|lt|lte|gt|gte|true|false)\\b", " ")
				.matches("[0-9.\\s+\\-*/%()<>=!&|?:]*");
	}

	/**
	 * Persons of the group (and rows of the extra table, e.g. those transferred in) of this identity type whose
	 * number agrees with identityNO17 in its first 17 characters (a 15-digit number widened), except the row
	 * pk: maps NAME, TYPE_NO (the number), ORG_NAME.
	 */
	protected List samePersons(final String pk_group_org, final String pk, final String pk_identity_type, final String identityNO17,
			final String[] tables) {
		return executeJdbc(new JdbcWork<List>() {
			public List run(Connection c) throws Exception {
				List result = new ArrayList();
				for (int t = 0; t < tables.length; t++) {
					String[] table = tables[t].split(" ");
					PreparedStatement ps = c.prepareStatement("select p.name, p.identity_no, o.org_name from " + table[0] + " p"
							+ " join sm_org o on o.pk_org = p.pk_org join eprk_v_suborg sub on sub.pk_org = p.pk_org"
							+ " where sub.root_org = ? and p.pk_identity_type = ? and p." + table[1] + " <> ?"
							+ " and (upper(substr(p.identity_no, 1, 17)) = ? and length(p.identity_no) = 18"
							+ " or substr(p.identity_no, 1, 6) || '19' || substr(p.identity_no, 7, 9) = ? and length(p.identity_no) = 15)");
					ps.setString(1, pk_group_org);
					ps.setString(2, pk_identity_type);
					ps.setString(3, pk == null ? "-" : pk);
					ps.setString(4, identityNO17);
					ps.setString(5, identityNO17);
					ResultSet rs = ps.executeQuery();
					while (rs.next()) {
						Map m = new HashMap();
						m.put("NAME", rs.getString(1));
						m.put("TYPE_NO", rs.getString(2));
						m.put("ORG_NAME", rs.getString(3));
						result.add(m);
					}
					ps.close();
				}
				return result;
			}
		});
	}

	/**
	 * The fields of the bill (labels of billdef/&lt;businesstype&gt;.xml) that the rule parameters and rules of its
	 * org and group use ("p_" + field, or the label) and that it leaves empty: a message, or "".
	 */
	protected String checkRuleParam(final Object vo, String businesstype, String pk_org) {
		final String[] orgs = { pk_org, getGroup_org(pk_org) };
		List texts = execute(new Work<List>() {
			public List run(Session s) {
				List list = new ArrayList();
				List params = s.createQuery("from Rule_parameterVO vo where vo.pk_org in (:orgs)").setParameterList("orgs", orgs).list();
				for (int i = 0; i < params.size(); i++)
					list.add(((Rule_parameterVO) params.get(i)).getParameter());
				List rules = s.createQuery("from Rule_setVO vo where vo.pk_org.pk in (:orgs)").setParameterList("orgs", orgs).list();
				for (int i = 0; i < rules.size(); i++)
					list.add(((Rule_setVO) rules.get(i)).getRule_expression());
				return list;
			}
		});
		String xml = getBillDef(businesstype, businesstype, pk_org);
		if (texts.isEmpty() || xml == null)
			return "";
		BillDef def = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(xml);
		FieldDef[] fields = def.getFieldDefSources()[0].getFieldDefs();
		StringBuffer msg = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			boolean used = false;
			for (int j = 0; j < texts.size() && !used; j++) {
				String text = (String) texts.get(j);
				used = text != null && (text.indexOf("p_" + fields[i].getField()) >= 0 || text.indexOf(fields[i].getLabel()) >= 0);
			}
			Object value = used && ValueObjectUtil.getPropertyType(vo.getClass(), fields[i].getField()) != null
					? ValueObjectUtil.getProperty(vo, fields[i].getField()) : "-";
			if (value == null || value.toString().trim().length() == 0)
				msg.append("[" + fields[i].getLabel() + "]是规则参数，不能为空！\n");
		}
		return msg.toString();
	}

	/**
	 * Sets the task's recorded figures: its number of bills in billTable, and the total, personal (the employees'
	 * personal accounts 4…) and company (their company accounts 3…) amounts that cashSql (one parameter, the task's
	 * pk) selects as rows (account code, amount).
	 */
	protected void updateRecord(final String pk_info_manage, final String billTable, final String cashSql) {
		if (pk_info_manage == null)
			return;
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				PreparedStatement ps = c.prepareStatement("select count(*) from " + billTable + " where pk_info_manage = ?");
				ps.setString(1, pk_info_manage);
				ResultSet rs = ps.executeQuery();
				rs.next();
				int persons = rs.getInt(1);
				ps.close();
				BigDecimal total = BigDecimal.ZERO, pcacc = BigDecimal.ZERO, corpacc = BigDecimal.ZERO;
				ps = c.prepareStatement(cashSql == null ? "select null, null from dual where ? is null" : cashSql);
				ps.setString(1, pk_info_manage);
				rs = ps.executeQuery();
				while (rs.next()) {
					BigDecimal cash = rs.getBigDecimal(2) == null ? BigDecimal.ZERO : rs.getBigDecimal(2);
					String code = rs.getString(1) == null ? "" : rs.getString(1);
					total = total.add(cash);
					if (code.startsWith("4"))
						pcacc = pcacc.add(cash);
					else if (code.startsWith("3"))
						corpacc = corpacc.add(cash);
				}
				ps.close();
				ps = c.prepareStatement("update eprk_info_manage set record_persons = ?, record_cash = ?, record_pcacc_cash = ?,"
						+ " record_corpacc_cash = ? where pk_info_manage = ?");
				ps.setInt(1, persons);
				ps.setBigDecimal(2, total);
				ps.setBigDecimal(3, pcacc);
				ps.setBigDecimal(4, corpacc);
				ps.setString(5, pk_info_manage);
				ps.executeUpdate();
				ps.close();
				return null;
			}
		});
	}
}
