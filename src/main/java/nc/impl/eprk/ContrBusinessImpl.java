package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * What the services of the contribution bills of a task share (续期缴费, 特殊缴费, 保留账户缴费): a bill is one person's
 * amount on one account; a task holds a person's account once, and at most one account of each kind (3… the
 * employees' company accounts, 4… their personal accounts); the task's recorded figures are its persons, its total,
 * personal (4…) and company (3…) amounts and the account codes used (account_type, "3001|4001"); a discarded bill
 * counts no more. Imports (row columns, the header line left out):
 * <ul>
 * <li>18, 9, 17: 证件类型, 证件号码, 姓名, 账户编码, 缴费金额[, 税前缴费金额, 税额]</li>
 * <li>28 (招行): 姓名, 证件类型, 证件号码, 员工企业账户(3***)缴费金额, 员工个人账户(4***)缴费金额 (the task's accounts, else the
 * person's org's first of each kind)</li>
 * <li>29: 人员编码, 姓名, 账户编码, 缴费金额</li>
 * <li>32 (多账户): 证件类型, 证件号码, 姓名, then an amount for each approved account of the login org, by code (as the
 * template's columns); an empty cell is no bill</li>
 * </ul>
 */
public abstract class ContrBusinessImpl extends InfoBusinessImpl {

	private final String businesstype;

	private final Class billClass;

	private final String table;

	private final Short contr_type;

	private final String kinds;

	private final Short[] states;

	/** kinds: the first digits of the accounts a bill may pay into; states: the person states that may pay. */
	protected ContrBusinessImpl(String businesstype, Class billClass, String table, Short contr_type, String kinds, Short[] states) {
		this.businesstype = businesstype;
		this.billClass = billClass;
		this.table = table;
		this.contr_type = contr_type;
		this.kinds = kinds;
		this.states = states;
	}

	/** A new bill of the task: free, initial, of the service's contribution type. */
	protected AbstractValueObject newBill(Info_manageVO info) {
		try {
			AbstractValueObject vo = (AbstractValueObject) billClass.getDeclaredConstructor().newInstance();
			ValueObjectUtil.setProperty(vo, "pk_info_manage", info);
			ValueObjectUtil.setProperty(vo, "billstatus", Billstatus.NORMAL.getShort());
			ValueObjectUtil.setProperty(vo, "datastatus", Datastatus.INIT.getShort());
			ValueObjectUtil.setProperty(vo, "contr_type", contr_type);
			return vo;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Other open business of the person; the free tasks of this business leave it to the commit's checks. */
	public String checkMutex(PersonRefVO person) {
		return person == null ? "" : checkMutex(person.getPk(), businesstype);
	}

	/** true when the task holds no bill (not discarded) of the person on the account (its pk or its code). */
	public boolean notAccounttype(String pk_person, String pk_info_manage, String accounttype) {
		return count(pk_person, pk_info_manage, accounttype, "-") == 0;
	}

	private int count(final String pk_person, final String pk_info_manage, final String accounttype, final String except) {
		final String pkField = newBill(null).getPKFieldName();
		return executeJdbc(new JdbcWork<Integer>() {
			public Integer run(Connection c) throws Exception {
				PreparedStatement ps = c.prepareStatement("select count(*) from " + table + " b join eprk_accounttype a on a.pk_accounttype = b.pk_accounttype"
						+ " where b.pk_info_manage = ? and b.pk_person = ? and (a.pk_accounttype = ? or a.code = ?) and b." + pkField + " <> ?"
						+ " and (b.datastatus is null or b.datastatus <> ?)");
				ps.setString(1, pk_info_manage);
				ps.setString(2, pk_person);
				ps.setString(3, accounttype);
				ps.setString(4, accounttype);
				ps.setString(5, except);
				ps.setShort(6, Datastatus.DISCARD.getShort().shortValue());
				ResultSet rs = ps.executeQuery();
				rs.next();
				int n = rs.getInt(1);
				ps.close();
				return Integer.valueOf(n);
			}
		}).intValue();
	}

	/** The task of the bill, when it is still free; else refused. */
	protected Info_manageVO freeTask(Object bill) {
		Info_manageVO info = (Info_manageVO) ValueObjectUtil.getProperty(bill, "pk_info_manage");
		Info_manageVO stored = info == null ? null : (Info_manageVO) load(Info_manageVO.class, info.getPk_info_manage());
		if (stored == null || stored.getInfo_status() != null)
			throw new BusinessException("采集任务不存在或已提交，不能修改其缴费信息！");
		return stored;
	}

	/** A bill of a free task, the person's only one on its account there. */
	public Object save(Object vo) {
		Info_manageVO info = freeTask(vo);
		PersonRefVO person = (PersonRefVO) ValueObjectUtil.getProperty(vo, "pk_person");
		AccounttypeRefVO account = (AccounttypeRefVO) ValueObjectUtil.getProperty(vo, "pk_accounttype");
		if (person != null && account != null
				&& count(person.getPk(), info.getPk_info_manage(), account.getPk(), ((AbstractValueObject) vo).getPrimaryKey() == null ? "-"
						: ((AbstractValueObject) vo).getPrimaryKey()) > 0)
			throw new BusinessException("同一个账户在同一个任务中不能存在多次缴费信息！");
		return super.save(vo);
	}

	public void delete(Object vo) {
		freeTask(loadObject(vo));
		super.delete(vo);
	}

	/** Discards the bill in its free task (作废): it stays, and counts no more. */
	public Object discard(Object vo) {
		Object bill = loadObject(vo);
		freeTask(bill);
		if (Datastatus.DISCARD.getShort().equals(ValueObjectUtil.getProperty(bill, "datastatus")))
			throw new BusinessException("该缴费信息已作废！");
		ValueObjectUtil.setProperty(bill, "datastatus", Datastatus.DISCARD.getShort());
		return super.save(bill);
	}

	protected void record(Object bill) {
		Info_manageVO info = bill == null ? null : (Info_manageVO) ValueObjectUtil.getProperty(bill, "pk_info_manage");
		if (info != null)
			recordTask(info.getPk_info_manage());
	}

	/** Sets the task's recorded figures from its bills. */
	protected void recordTask(final String pk_info_manage) {
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				PreparedStatement ps = c.prepareStatement("select a.code, b.pk_person, b.cash from " + table + " b join eprk_accounttype a on"
						+ " a.pk_accounttype = b.pk_accounttype where b.pk_info_manage = ? and (b.datastatus is null or b.datastatus <> ?)");
				ps.setString(1, pk_info_manage);
				ps.setShort(2, Datastatus.DISCARD.getShort().shortValue());
				ResultSet rs = ps.executeQuery();
				Set persons = new HashSet();
				Set codes = new TreeSet();
				BigDecimal total = BigDecimal.ZERO, pcacc = BigDecimal.ZERO, corpacc = BigDecimal.ZERO;
				while (rs.next()) {
					String code = rs.getString(1);
					BigDecimal cash = rs.getBigDecimal(3) == null ? BigDecimal.ZERO : rs.getBigDecimal(3);
					persons.add(rs.getString(2));
					codes.add(code);
					total = total.add(cash);
					if (code.startsWith("4"))
						pcacc = pcacc.add(cash);
					else if (code.startsWith("3"))
						corpacc = corpacc.add(cash);
				}
				ps.close();
				StringBuffer type = new StringBuffer();
				for (Object code : codes)
					type.append(type.length() == 0 ? "" : "|").append(code);
				ps = c.prepareStatement("update eprk_info_manage set record_persons = ?, record_cash = ?, record_pcacc_cash = ?,"
						+ " record_corpacc_cash = ?, account_type = ? where pk_info_manage = ?");
				ps.setInt(1, persons.size());
				ps.setBigDecimal(2, total);
				ps.setBigDecimal(3, pcacc);
				ps.setBigDecimal(4, corpacc);
				ps.setString(5, type.length() == 0 ? null : type.toString());
				ps.setString(6, pk_info_manage);
				ps.executeUpdate();
				ps.close();
				return null;
			}
		});
	}

	/** Deletes the task's bills (a free task). */
	protected void deleteBills(final String pk_info_manage) {
		Info_manageVO info = (Info_manageVO) load(Info_manageVO.class, pk_info_manage);
		if (info == null || info.getInfo_status() != null)
			throw new BusinessException("采集任务不存在或已提交，不能修改其缴费信息！");
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				PreparedStatement ps = c.prepareStatement("delete from " + table + " where pk_info_manage = ?");
				ps.setString(1, pk_info_manage);
				ps.executeUpdate();
				ps.close();
				return null;
			}
		});
		recordTask(pk_info_manage);
	}

	/** Whether the person may pay into the account of this code here. */
	protected boolean accountFits(PersonRefVO person, String code) {
		return code.length() > 0 && kinds.indexOf(code.charAt(0)) >= 0;
	}

	/** The errors and warnings of an import's rows, each "" when none. */
	public String[] checkImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		readImport(id, rows, (String) params.get("pk_info_manage"), errors);
		return new String[] { errors.toString(), "" };
	}

	/** Stores the rows of a checked import: "" on success, else the errors. */
	public String execImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		List bills = readImport(id, rows, (String) params.get("pk_info_manage"), errors);
		if (errors.length() > 0)
			return errors.toString();
		for (int i = 0; i < bills.size(); i++)
			save(bills.get(i));
		return "";
	}

	static String cell(String[] r, int i) {
		return i < r.length && r[i] != null && r[i].trim().length() > 0 ? r[i].trim() : null;
	}

	/** The rows as new bills of the task; what is wrong goes to errors. */
	protected List readImport(String id, List rows, String pk_info_manage, StringBuffer errors) {
		Info_manageVO info = (Info_manageVO) load(Info_manageVO.class, pk_info_manage);
		List bills = new ArrayList();
		if (info == null || info.getInfo_status() != null) {
			errors.append("采集任务不存在或已提交，不能导入！\n");
			return bills;
		}
		String root = info.getOperate_org().getPk();
		Map kindCodes = new HashMap();
		String[] taskCodes = info.getAccount_type() == null ? new String[0] : info.getAccount_type().split("\\|");
		for (int i = 0; i < taskCodes.length; i++)
			kindCodes.put(taskCodes[i].substring(0, 1), taskCodes[i]);
		List loginCodes = "32".equals(id) ? loginOrgAccounts() : null;
		Set seen = new HashSet();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			PersonRefVO person;
			String name;
			List pairs = new ArrayList();
			// (account code, amount[, "" when the column may stay empty])
			String before = null, tax = null;
			if ("28".equals(id)) {
				person = findPerson(root, cell(r, 1), cell(r, 2), null, states);
				name = cell(r, 0);
				if (person != null)
					for (int k = 0; k < 2; k++) {
						String kind = k == 0 ? "3" : "4";
						String code = (String) kindCodes.get(kind);
						pairs.add(new String[] { code == null ? firstAccount(person.getPk_org().getPk(), kind) : code, cell(r, 3 + k), "" });
					}
			} else if ("29".equals(id)) {
				person = findPerson(root, null, null, cell(r, 0), states);
				name = cell(r, 1);
				pairs.add(new String[] { cell(r, 2), cell(r, 3) });
			} else if ("32".equals(id)) {
				person = findPerson(root, cell(r, 0), cell(r, 1), null, states);
				name = cell(r, 2);
				for (int k = 0; k < loginCodes.size(); k++)
					pairs.add(new String[] { (String) loginCodes.get(k), cell(r, 3 + k), "" });
			} else {
				person = findPerson(root, cell(r, 0), cell(r, 1), null, states);
				name = cell(r, 2);
				pairs.add(new String[] { cell(r, 3), cell(r, 4) });
				before = cell(r, 5);
				tax = cell(r, 6);
			}
			if (person == null) {
				errors.append(line + "本机构及下级机构中没有该证件(编码)的可缴费人员！\n");
				continue;
			}
			if (name != null && !name.equals(person.getName()))
				err.append(line + "[姓名]" + name + "与人员档案不符！\n");
			String mutex = checkMutex(person);
			if (mutex.length() > 0)
				err.append(line + mutex);
			for (int k = 0; k < pairs.size(); k++) {
				String[] pair = (String[]) pairs.get(k);
				if (pair[1] == null && pair.length > 2)
					continue;
				AccounttypeRefVO account = pair[0] == null ? null : getAccount(person.getPk_org().getPk(), pair[0]);
				BigDecimal cash = amount(pair[1]);
				if (account == null)
					err.append(line + "[账户编码]" + pair[0] + "不是该人员所属机构的账户！\n");
				else if (!accountFits(person, account.getCode()))
					err.append(line + "该人员不能向账户" + account.getCode() + "缴费！\n");
				else if (kindCodes.get(account.getCode().substring(0, 1)) != null
						&& !account.getCode().equals(kindCodes.get(account.getCode().substring(0, 1))))
					err.append(line + "一笔业务中只有一种员工企业账户和一种员工个人账户！\n");
				else if (!seen.add(person.getPk() + "|" + account.getCode()) || !notAccounttype(person.getPk(), pk_info_manage, account.getPk()))
					err.append(line + "同一个账户在同一个任务中不能存在多次缴费信息！\n");
				if (cash == null || amount(before) == null && before != null || amount(tax) == null && tax != null)
					err.append(line + "[缴费金额]应为不小于0的数！\n");
				if (err.length() > 0)
					continue;
				kindCodes.put(account.getCode().substring(0, 1), account.getCode());
				AbstractValueObject bill = newBill(info);
				ValueObjectUtil.setProperty(bill, "pk_person", person);
				ValueObjectUtil.setProperty(bill, "pk_org", person.getPk_org());
				ValueObjectUtil.setProperty(bill, "pk_accounttype", account);
				ValueObjectUtil.setProperty(bill, "cash", cash);
				ValueObjectUtil.setProperty(bill, "cash_before", amount(before));
				ValueObjectUtil.setProperty(bill, "cash_tax", amount(tax));
				bills.add(bill);
			}
			errors.append(err);
		}
		return bills;
	}

	/** Export (18, 9, 17): after the identity 姓名, 账户编码, 缴费金额, 税前缴费金额, 税额. */
	protected void exportCells(String id, Object bill, List cells) {
		cells.add(((PersonRefVO) ValueObjectUtil.getProperty(bill, "pk_person")).getName());
		cells.add(((AccounttypeRefVO) ValueObjectUtil.getProperty(bill, "pk_accounttype")).getCode());
		cells.add(ValueObjectUtil.getProperty(bill, "cash"));
		cells.add(ValueObjectUtil.getProperty(bill, "cash_before"));
		cells.add(ValueObjectUtil.getProperty(bill, "cash_tax"));
	}

	/** The amount of a cell: a number not below 0, else null. */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal v = text == null ? null : new BigDecimal(text);
			return v == null || v.signum() < 0 ? null : v;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The codes of the login org's approved accounts, by code (the columns of the multi-account template). */
	private List loginOrgAccounts() {
		final String pk_org = ClientENV.getInstance().getPk_org();
		return execute(new Work<List>() {
			public List run(org.hibernate.Session s) {
				return s.createQuery("select vo.code from AccounttypeVO vo where vo.pk_org.pk = :pk_org and vo.billstatus = :back order by vo.code")
						.setParameter("pk_org", pk_org).setParameter("back", Billstatus.BACK.getShort()).list();
			}
		});
	}

	/** The code of the org's first account of this kind, or null. */
	private String firstAccount(String pk_org, String kind) {
		List accounts = getAccount(pk_org);
		for (int i = 0; i < accounts.size(); i++)
			if (((AccounttypeRefVO) accounts.get(i)).getCode().startsWith(kind))
				return ((AccounttypeRefVO) accounts.get(i)).getCode();
		return null;
	}
}
