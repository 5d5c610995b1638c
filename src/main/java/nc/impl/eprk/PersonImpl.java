/*
 * Checks and stores import rows for an open collection task, and exports persons back in the same
 * column layout. checkImport and execImport both load the task and reject it when it is missing or
 * already has a status. They then run readPersons for import 3 or readAssets for import 31.
 * execImport saves only when no row has an error, and then refreshes the task's figures through
 * updateRecord with recordSource. readPersons builds each bill through the overridable hooks
 * newBill, newFund, readMore and personTables, so a subclass can import another bill type with
 * extra columns.
 */
package nc.impl.eprk;

import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.Person;
import nc.vo.eprk.AssetsVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.InvestVO;
import nc.vo.eprk.Invest_assignVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountStatus;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Gender;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Retiring_age_type;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

import org.hibernate.Session;

/**
 * 新增人员服务. A save or delete of a person sets its task's recorded figures (persons, and the amounts of their
 * accounts). Imports: id 3 the persons (columns 姓名, 性别, 出生日期, 证件类型, 证件号码, 所属机构编码, 参加工作日期,
 * 进入单位日期, 参加计划日期, 退休年龄, 个人年工资总额, 联系电话, Email, 联系地址, 邮政编码), id 31 their accounts
 * (证件类型, 证件号码, 缴费账户编号, 缴费金额).
 */
public class PersonImpl extends InfoBusinessImpl implements Person {

	/**
	 * Identity type key for which readPersons runs the PublicCheck identity-number checks (errors
	 * and warnings) on the row's number.
	 */
	public static final String ID_CARD = "0001AA1000000000IK7N";

	/**
	 * Table name and SQL passed to updateRecord after an import: account code and amount of each
	 * asset of the task's persons, with the task key as the one parameter.
	 */
	protected String[] recordSource() {
		return new String[] { "eprk_person", "select t.code, a.sum from eprk_assets a join eprk_person p on p.pk_person = a.pk_person"
				+ " left join eprk_accounttype t on t.pk_accounttype = a.pk_accounttype where p.pk_info_manage = ?" };
	}

	/**
	 * Runs checkRuleParam with the business name "Person" for the person's own org.
	 */
	public String checkRuleParamHasSet(PersonVO vo) {
		return checkRuleParam(vo, "Person", vo.getPk_org().getPk());
	}

	/**
	 * Looks for persons of the group with the same identity, searching only eprk_person and
	 * excluding no one.
	 */
	public List checkSamePerson(String pk_group_org, String pk_identity_type, String identityNO17) {
		return samePersons(pk_group_org, null, pk_identity_type, identityNO17, new String[] { "eprk_person pk_person" });
	}

	/**
	 * Same search, but passes the person's own key on to samePersons.
	 */
	public List checkSamePerson(String pk_group_org, String pk_person, String name, String pk_identity_type, String identityNO17) {
		return samePersons(pk_group_org, pk_person, pk_identity_type, identityNO17, new String[] { "eprk_person pk_person" });
	}

	/** The contributions (Contr_listVO) of the persons of these tasks. */
	public int getContr(Object[] infos) {
		// Task keys collected from the Info_manageVO array.
		final List pks = new ArrayList();
		for (int i = 0; i < infos.length; i++)
			pks.add(((Info_manageVO) infos[i]).getPk_info_manage());
		// With no tasks the result is 0 and no query runs.
		if (pks.isEmpty())
			return 0;
		// Counts Contr_listVO rows whose person belongs to any of the tasks; the count comes back
		// as a Number and is turned into an int.
		return execute(new Work<Integer>() {
			public Integer run(Session s) {
				return Integer.valueOf(((Number) s.createQuery("select count(*) from Contr_listVO c where c.pk_person.pk in"
						+ " (select p.pk_person from PersonVO p where p.pk_info_manage.pk_info_manage in (:pks))").setParameterList("pks", pks)
						.uniqueResult()).intValue());
			}
		}).intValue();
	}

	/** The errors and warnings of an import's rows, each "" when none. */
	public String[] checkImport(String id, List rows, Map params) {
		// The task is looked up first; any row check runs only when it exists and has no
		// info_status.
		StringBuffer errors = new StringBuffer(), warnings = new StringBuffer();
		Info_manageVO info = (Info_manageVO) load(Info_manageVO.class, (String) params.get("pk_info_manage"));
		// A null info_status is taken as a task still open for import.
		if (info == null || info.getInfo_status() != null)
			errors.append("采集任务不存在或已提交，不能导入！\n");
		else if ("31".equals(id))
			readAssets(rows, info, errors);
		else
			readPersons(rows, info, errors, warnings);
		// Both buffers are returned even when the task check failed, so the screen always gets two
		// strings.
		return new String[] { errors.toString(), warnings.toString() };
	}

	/** Stores the rows of a checked import: "" on success, else the errors. */
	public String execImport(String id, List rows, Map params) {
		// The task is reloaded here rather than trusting the earlier check, so a task submitted in
		// between is refused.
		Info_manageVO info = (Info_manageVO) load(Info_manageVO.class, (String) params.get("pk_info_manage"));
		StringBuffer errors = new StringBuffer();
		// vos is null only when the task is missing or submitted. Otherwise it holds the bills
		// (import 3) or the changed persons (import 31), and either may be empty.
		List vos = info == null || info.getInfo_status() != null ? null
				: "31".equals(id) ? readAssets(rows, info, errors) : readPersons(rows, info, errors, new StringBuffer());
		if (vos == null)
			return "采集任务不存在或已提交，不能导入！";
		// Nothing is saved if any row has an error, so an import is stored whole or not at all.
		if (errors.length() > 0)
			return errors.toString();
		for (int i = 0; i < vos.size(); i++)
			super.save(vos.get(i));
		// The figures are refreshed once, after all saves.
		updateRecord(info.getPk_info_manage(), recordSource()[0], recordSource()[1]);
		return "";
	}

	/** A new bill of the task as the screen starts one. */
	protected Object newBill(Info_manageVO info) {
		// Defaults of a new person: normal contribution status, data_source 0, and empty sets for
		// contributions, beneficiaries and funds that later steps fill in.
		PersonVO vo = new PersonVO();
		vo.setContr_status(ContrStatus.NORMAL.getShort());
		vo.setData_source(Integer.valueOf(0));
		vo.setPerson_contrset(new ArraySet());
		vo.setPerson_beneficiaryset(new ArraySet());
		vo.setPerson_fundset(new ArraySet());
		return vo;
	}

	/** A fund row of the bill. */
	protected Object newFund(Object bill, Invest_assignVO assign) {
		// Copies the combination and percent of one investment assignment of the org onto a fund
		// row of this person.
		InvestVO fund = new InvestVO();
		fund.setPk_person((PersonVO) bill);
		fund.setPk_invest_comb(assign.getPk_invest_comb());
		fund.setInvest_percent(assign.getInvest_percent());
		return fund;
	}

	/** Reads the columns after the person's own of row r (line: "第n行: ", org: its org or null) into the bill; nothing here. */
	protected void readMore(Object bill, OrgRefVO org, String[] r, String line, StringBuffer errors) {
	}

	/** The person's columns of import 3 (properties, in order). */
	private static final String[] COLUMNS = { "name", "gender", "birthday", "pk_identity_type", "identity_no", "pk_org", "employed_date",
			"join_date", "join_plan_date", "retire_age", "last_wage_sum", "telephone", "email", "address", "postcode" };

	/** Export 3 (16): the person's columns as readPersons reads them, then the cells of exportCells. */
	protected void exportRows(String id, Object bill, List rows) {
		// Reads the COLUMNS properties of the bill in order, so each cell lines up with the column
		// readPersons reads at the same index.
		List cells = new ArrayList();
		for (int k = 0; k < COLUMNS.length; k++)
			cells.add(ValueObjectUtil.getProperty(bill, COLUMNS[k]));
		// Gender becomes its label, identity type its name and org its code, matching how
		// readPersons looks these values up.
		cells.set(1, EnumUtil.getLabel(Gender.class, cells.get(1)));
		cells.set(3, cells.get(3) == null ? null : ((Identity_typeRefVO) cells.get(3)).getName());
		cells.set(5, cells.get(5) == null ? null : ((OrgRefVO) cells.get(5)).getCode());
		// A subclass hook appends its extra cells (PersonInImpl adds column 15) before the row is
		// turned to texts.
		exportCells(id, bill, cells);
		rows.add(texts(cells));
	}

	/** The tables whose persons a new one must not repeat. */
	protected String[] personTables() {
		// Duplicate checks of new persons search eprk_person only; each entry is a table name and
		// its key column.
		return new String[] { "eprk_person pk_person" };
	}

	/**
	 * Trimmed cell i of a row, or null when the row is shorter, the cell is null or the cell is
	 * blank.
	 */
	protected static String cell(String[] r, int i) {
		return i < r.length && r[i] != null && r[i].trim().length() > 0 ? r[i].trim() : null;
	}

	/**
	 * A date must parse as a UFDate and be exactly 10 characters, so a value UFDate accepts in a
	 * shorter form is still rejected.
	 */
	private static boolean isDate(String s) {
		try {
			new UFDate(s);
			return s.length() == 10;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Parses an Integer or a BigDecimal. An empty cell gives null with no error; a bad value
	 * records an error and gives null, so for example "12.5" read as an integer reports
	 * "[label]不是数字".
	 */
	protected static Object number(String s, boolean integer, String label, String line, StringBuffer errors) {
		if (s == null)
			return null;
		try {
			return integer ? (Object) Integer.valueOf(s) : new BigDecimal(s);
		} catch (NumberFormatException e) {
			errors.append(line + "[" + label + "]不是数字！\n");
			return null;
		}
	}

	/** The approved orgs under the task's org: code -> OrgRefVO. */
	protected Map orgs(final String root) {
		// Plain JDBC query of the approved orgs under root, keyed by org code; if two orgs share a
		// code, the later one wins.
		return executeJdbc(new JdbcWork<Map>() {
			public Map run(Connection c) throws Exception {
				PreparedStatement ps = c.prepareStatement("select o.pk_org, o.org_code, o.org_name from sm_org o join eprk_v_suborg sub"
						+ " on sub.pk_org = o.pk_org where sub.root_org = ? and sub.billstatus = ?");
				ps.setString(1, root);
				ps.setShort(2, Billstatus.BACK.getShort().shortValue());
				ResultSet rs = ps.executeQuery();
				Map map = new HashMap();
				while (rs.next()) {
					OrgRefVO org = new OrgRefVO();
					org.setPk(rs.getString(1));
					org.setCode(rs.getString(2));
					org.setName(rs.getString(3));
					map.put(org.getCode(), org);
				}
				ps.close();
				return map;
			}
		});
	}

	/** The persons of the rows as new bills of the task, with the defaults of a new one; what is wrong goes to errors. */
	protected List readPersons(List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		// Per-import lookups built once: the orgs under the task's operating org, that org's
		// group, and the plan of the group.
		String root = info.getOperate_org().getPk();
		String group = getGroup_org(root);
		Map orgs = orgs(root);
		Map types = new HashMap();
		Map seen = new HashMap();
		PlanVO plan = getPlanInfo(group);
		// planAge is true when the plan sets retiring ages itself, which lets an empty 退休年龄 cell
		// take the plan's age.
		boolean planAge = plan != null && Retiring_age_type.PLAN_APPOINT.getShort().equals(plan.getRetiring_age_type());
		String today = gbu.ui.foundation.util.ClientENV.getInstance().getWorkDate();
		List vos = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			// Errors of each row collect in err, so a row with any error is skipped while the
			// other rows are still checked.
			StringBuffer err = new StringBuffer();
			Object vo = newBill(info);
			String[] labels = { "姓名", "性别", "出生日期", "证件类型", "证件号码", "所属机构编码" };
			// The first six columns are required.
			for (int k = 0; k < labels.length; k++)
				if (cell(r, k) == null)
					err.append(line + "[" + labels[k] + "]不能为空！\n");
			String name = cell(r, 0), gender = cell(r, 1), idNo = cell(r, 4);
			// Gender accepts 男 or 1 for male and 女 or 2 for female; any other non-empty value is
			// an error.
			Short sex = "男".equals(gender) || "1".equals(gender) ? Gender.MALE.getShort() : "女".equals(gender) || "2".equals(gender) ? Gender.FEMALE
					.getShort() : null;
			if (gender != null && sex == null)
				err.append(line + "[性别]只能为男或女！\n");
			String[] dates = { cell(r, 2), cell(r, 6), cell(r, 7), cell(r, 8) };
			String[] dateLabels = { "出生日期", "参加工作日期", "进入单位日期", "参加计划日期" };
			// A date with a bad format is reported once and set to null, so the later checks and
			// the stored bill do not use it.
			for (int k = 0; k < dates.length; k++)
				if (dates[k] != null && !isDate(dates[k])) {
					err.append(line + "[" + dateLabels[k] + "]格式应为yyyy-MM-dd！\n");
					dates[k] = null;
				}
			Identity_typeRefVO type = null;
			if (cell(r, 3) != null) {
				// Identity types are cached by name, including misses, so each name is looked up
				// once per import.
				if (!types.containsKey(cell(r, 3)))
					types.put(cell(r, 3), getIdentityTypeRefVO(cell(r, 3)));
				type = (Identity_typeRefVO) types.get(cell(r, 3));
				if (type == null)
					err.append(line + "[证件类型]" + cell(r, 3) + "不存在！\n");
			}
			OrgRefVO org = cell(r, 5) == null ? null : (OrgRefVO) orgs.get(cell(r, 5));
			if (cell(r, 5) != null && org == null)
				err.append(line + "[所属机构编码]" + cell(r, 5) + "不是本机构或其下级机构！\n");
			// The identity-number checks run only for the ID_CARD type. Their multi-line results
			// get the row prefix through prefix.
			if (type != null && idNo != null && ID_CARD.equals(type.getPk())) {
				err.append(prefix(line, PublicCheck.checkErrorId(idNo, "员工的")));
				warnings.append(prefix(line, PublicCheck.checkWarningId(idNo, sex, dates[0], "员工的")));
			}
			for (Iterator it = PublicCheck.checkDate(new UFDate(dates[0]), new UFDate(dates[1]), new UFDate(dates[2]), new UFDate(dates[3]),
					new UFDate(today)).iterator(); it.hasNext();)
				err.append(line + it.next());
			Integer age = (Integer) number(cell(r, 9), true, "退休年龄", line, err);
			BigDecimal wage = (BigDecimal) number(cell(r, 10), false, "个人年工资总额", line, err);
			if (wage != null && wage.signum() < 0)
				err.append(line + "[个人年工资总额]必须大于等于0！\n");
			if (cell(r, 12) != null && !PublicCheck.checkEmailAddress(cell(r, 12)))
				err.append(line + "[Email]格式不正确！\n");
			err.append(prefix(line, PublicCheck.checkPostcode(cell(r, 14))));
			if (type != null && idNo != null) {
				String id17 = PublicCheck.converIdNo2Seventeen(idNo.toUpperCase());
				// Keys by type key and 17-character number; a repeat returns the earlier row
				// number, as in "与第2行重复".
				Object before = seen.put(type.getPk() + "|" + id17, Integer.valueOf(i + 1));
				if (before != null)
					err.append(line + "[证件号码]" + idNo + "与第" + before + "行重复！\n");
				// An existing person with the same number and name is an error; the same number
				// under another name is only a warning.
				List same = samePersons(group, null, type.getPk(), id17, personTables());
				for (int k = 0; k < same.size(); k++) {
					Map m = (Map) same.get(k);
					if (idNo.equals(m.get("TYPE_NO")) && name != null && name.equals(m.get("NAME")))
						err.append(line + "要新增的人员 " + name + " 已经在[" + m.get("ORG_NAME") + "]中存在！\n");
					else
						warnings.append(line + "系统中已存在证件号码为 " + idNo + " 的人员！\n");
				}
			}
			// The subclass hook adds its own checks to err before the row's errors are counted.
			readMore(vo, org, r, line, err);
			errors.append(err);
			if (err.length() > 0)
				continue;
			// Plain properties are set by name, with the values in the same order as fields.
			String[] fields = { "name", "birthday", "identity_no", "employed_date", "join_date", "join_plan_date", "telephone", "email",
					"address", "postcode" };
			Object[] values = { name, dates[0], idNo, dates[1], dates[2], dates[3], cell(r, 11), cell(r, 12), cell(r, 13), cell(r, 14) };
			for (int k = 0; k < fields.length; k++)
				ValueObjectUtil.setProperty(vo, fields[k], values[k]);
			ValueObjectUtil.setProperty(vo, "pk_info_manage", info);
			ValueObjectUtil.setProperty(vo, "pk_org", org);
			ValueObjectUtil.setProperty(vo, "gender", sex);
			ValueObjectUtil.setProperty(vo, "pk_identity_type", type);
			// An entered age is kept. Without one, under a plan-set age, males get the plan's male
			// age and everyone else the female age; with no plan rule the age stays null.
			ValueObjectUtil.setProperty(vo, "retire_age", age != null || !planAge ? age
					: Gender.MALE.getShort().equals(sex) ? plan.getMale_retiring_age() : plan.getFemale_retiring_age());
			ValueObjectUtil.setProperty(vo, "last_wage_sum", wage);
			ValueObjectUtil.setProperty(vo, "billstatus", Billstatus.NORMAL.getShort());
			ValueObjectUtil.setProperty(vo, "datastatus", Datastatus.NORMAL.getShort());
			ValueObjectUtil.setProperty(vo, "account_status", AccountStatus.INVALID.getCode().toString());
			ValueObjectUtil.setProperty(vo, "person_status", PersonStatus.ADD.getShort());
			Set funds = (Set) ValueObjectUtil.getProperty(vo, "person_fundset");
			// org is non-null here, because a missing or unknown org code already put an error in
			// err.
			List assigns = getInvestAssignInfo(org.getPk());
			for (int k = 0; k < assigns.size(); k++)
				funds.add(newFund(vo, (Invest_assignVO) assigns.get(k)));
			vos.add(vo);
		}
		return vos;
	}

	/** Each message line with the row's prefix. */
	private static String prefix(String line, String messages) {
		StringBuffer b = new StringBuffer();
		// Empty lines are dropped, so a check that returns "" adds nothing.
		String[] parts = messages.split("\n");
		for (int i = 0; i < parts.length; i++)
			if (parts[i].length() > 0)
				b.append(line + parts[i] + "\n");
		return b.toString();
	}

	/** The task's persons with the accounts of the rows added; what is wrong goes to errors. */
	private List readAssets(List rows, final Info_manageVO info, StringBuffer errors) {
		// A business setting that forbids contributions for new persons rejects the whole import
		// with one error.
		Business_setVO set = getBusinessSet(info.getOperate_org().getPk());
		if (set != null && Boolean.FALSE.equals(set.getIs_assets())) {
			errors.append("业务设置中新增人员时不允许缴费！\n");
			return new ArrayList();
		}
		List persons = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from PersonVO vo where vo.pk_info_manage.pk_info_manage = :pk").setParameter("pk", info.getPk_info_manage())
						.list();
			}
		});
		// The task's persons keyed by identity type name and number, the same pair that columns 0
		// and 1 give.
		Map byNo = new HashMap();
		for (int i = 0; i < persons.size(); i++) {
			PersonVO p = (PersonVO) loadObject(persons.get(i));
			byNo.put(p.getPk_identity_type().getName() + "|" + p.getIdentity_no(), p);
		}
		List changed = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			// Errors added past this length belong to the current row and decide whether it is
			// skipped.
			int before = errors.length();
			PersonVO p = (PersonVO) byNo.get(cell(r, 0) + "|" + cell(r, 1));
			if (p == null)
				errors.append(line + "本采集任务中没有证件类型为" + cell(r, 0) + "、证件号码为" + cell(r, 1) + "的人员！\n");
			BigDecimal sum = (BigDecimal) number(cell(r, 3), false, "缴费金额", line, errors);
			if (sum == null || sum.signum() <= 0)
				errors.append(line + "[缴费金额]必须大于0！\n");
			AccounttypeRefVO account = null;
			if (p != null) {
				// When several accounts of the org carry the code, the last one is taken.
				List accounts = getAccount(p.getPk_org().getPk());
				for (int k = 0; k < accounts.size(); k++)
					if (((AccounttypeRefVO) accounts.get(k)).getCode().equals(cell(r, 2)))
						account = (AccounttypeRefVO) accounts.get(k);
				if (account == null)
					errors.append(line + "[缴费账户编号]" + cell(r, 2) + "不是该人员所属机构的账户！\n");
				// Assets added by earlier rows are also in the set, so two rows with the same
				// person and account also give the duplicate error.
				for (Iterator it = p.getPerson_contrset().iterator(); account != null && it.hasNext();)
					if (((AssetsVO) it.next()).getPk_accounttype().getCode().equals(account.getCode()))
						errors.append(line + "[缴费账户号]（" + account.getCode() + "）不能重复！\n");
			}
			if (errors.length() > before)
				continue;
			AssetsVO asset = new AssetsVO();
			asset.setPk_person(p);
			asset.setPk_accounttype(account);
			asset.setSum(sum);
			p.getPerson_contrset().add(asset);
			// A person with several new accounts is returned once and saved once with all of them.
			if (!changed.contains(p))
				changed.add(p);
		}
		return changed;
	}
}
