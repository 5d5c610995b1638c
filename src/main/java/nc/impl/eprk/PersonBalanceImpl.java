/*
 * Checks and imports account balance rows. read() turns each row into a Person_balanceVO and
 * collects messages, with person and account looked up through Hibernate queries. checkImport only
 * reports. execImport stores only when no row has an error, and reuses the pk of a stored balance
 * with the same person, account and date so the save replaces it.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.PersonBalance;
import nc.vo.eprk.Person_balanceVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;

/**
 * 个人余额服务. Import id 24 (the account manager's balances): 个人计划编号, 姓名, 账户编码, 余额, 余额日期 (yyyy-MM-dd); the
 * person is an approved member of the login org or below, the account one of the person's org. A balance of the same
 * person, account and date replaces the stored one.
 */
public class PersonBalanceImpl extends EprkBusinessImpl implements PersonBalance {

	/** {errors, warnings} of the rows, each "" when none. */
	public String[] checkImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer(), warnings = new StringBuffer();
		read(rows, errors, warnings);
		return new String[] { errors.toString(), warnings.toString() };
	}

	/** Stores the balances: "" when done, else the errors. */
	public String execImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		List vos = read(rows, errors, new StringBuffer());
		// All or nothing: one bad row means no balance is stored.
		if (errors.length() > 0)
			return errors.toString();
		for (int i = 0; i < vos.size(); i++) {
			final Person_balanceVO vo = (Person_balanceVO) vos.get(i);
			List stored = execute(new Work<List>() {
				public List run(Session s) {
					return s.createQuery("from Person_balanceVO vo where vo.pk_person.pk = :person and vo.pk_accounttype.pk = :account"
							+ " and vo.balance_date = :day").setParameter("person", vo.getPk_person().getPk())
							.setParameter("account", vo.getPk_accounttype().getPk()).setParameter("day", vo.getBalance_date()).list();
				}
			});
			// Reusing the stored pk makes save update that row; only the first match is used.
			if (!stored.isEmpty())
				vo.setPk_person_balance(((Person_balanceVO) stored.get(0)).getPk_person_balance());
			save(vo);
		}
		return "";
	}

	private static String cell(String[] r, int i) {
		// Blank or whitespace-only cells count as null; others are trimmed.
		return i < r.length && r[i] != null && r[i].trim().length() > 0 ? r[i].trim() : null;
	}

	private List read(List rows, StringBuffer errors, StringBuffer warnings) {
		List vos = new ArrayList();
		Map seen = new HashMap();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient, so an impossible day such as 31 in a 30-day month is rejected instead of
		// rolled over.
		day.setLenient(false);
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			PersonRefVO person = cell(r, 0) == null ? null : person(cell(r, 0));
			// The account is sought in the person's own org, not in the login org.
			AccounttypeRefVO account = person == null || cell(r, 2) == null ? null : account(person.getPk_org().getPk(), cell(r, 2));
			if (person == null)
				err.append(line + "本机构及下级机构中没有个人计划编号为" + cell(r, 0) + "的人员！\n");
			else if (cell(r, 1) != null && !cell(r, 1).equals(person.getName()))
				warnings.append(line + "姓名" + cell(r, 1) + "与个人计划编号" + cell(r, 0) + "的人员" + person.getName() + "不一致！\n");
			if (person != null && account == null)
				err.append(line + "人员所在机构没有编码为" + cell(r, 2) + "的账户！\n");
			BigDecimal balance = null;
			try {
				// An empty cell makes new BigDecimal(null) throw NullPointerException, caught here
				// like NumberFormatException; the message tells the two apart.
				balance = new BigDecimal(cell(r, 3));
			} catch (RuntimeException e) {
				err.append(line + "[余额]" + (cell(r, 3) == null ? "不能为空！\n" : "不是数值！\n"));
			}
			String date = cell(r, 4);
			try {
				// The length check enforces zero-padded months and days, which the parser would
				// accept with one digit, and it also rejects trailing text, which parse ignores.
				if (date == null || date.length() != 10)
					throw new ParseException(date, 0);
				day.parse(date);
			} catch (ParseException e) {
				err.append(line + "[余额日期]应为yyyy-MM-dd格式的日期！\n");
			}
			// Duplicates are checked only on an otherwise valid row, so person and account are not
			// null. The key joins the person pk, account pk and date. put keeps the later row, so
			// a third copy cites the second.
			Object before = err.length() > 0 ? null : seen.put(person.getPk() + account.getPk() + date, Integer.valueOf(i + 1));
			if (before != null)
				err.append(line + "与第" + before + "行是同一人员、账户和日期的余额！\n");
			errors.append(err);
			if (err.length() > 0)
				continue;
			Person_balanceVO vo = new Person_balanceVO();
			// The balance takes the person's org.
			vo.setPk_org(person.getPk_org());
			vo.setPk_person(person);
			vo.setPk_accounttype(account);
			vo.setBalance(balance);
			vo.setBalance_date(date);
			vos.add(vo);
		}
		return vos;
	}

	/** The approved person of the login org or below with this plan code. */
	private PersonRefVO person(final String plan_code) {
		return execute(new Work<PersonRefVO>() {
			public PersonRefVO run(Session s) {
				// The person must belong to the login org or an org below it and be approved; the
				// first match is taken.
				List list = s.createQuery("from PersonRefVO vo where vo.plan_code = :code and vo.pk_org.pk in"
						+ " (select sub.pk_org from OrgSub sub where sub.root_org = :root) and vo.pk in"
						+ " (select p.pk_person from PersonVO p where p.billstatus = :back)").setParameter("code", plan_code)
						.setParameter("root", ClientENV.getInstance().getPk_org()).setParameter("back", Billstatus.BACK.getShort()).list();
				return list.isEmpty() ? null : (PersonRefVO) list.get(0);
			}
		});
	}

	private AccounttypeRefVO account(final String pk_org, final String code) {
		return execute(new Work<AccounttypeRefVO>() {
			public AccounttypeRefVO run(Session s) {
				List list = s.createQuery("from AccounttypeRefVO vo where vo.pk_org.pk = :org and vo.code = :code").setParameter("org", pk_org)
						.setParameter("code", code).list();
				// The first account with this code in the org is taken.
				return list.isEmpty() ? null : (AccounttypeRefVO) list.get(0);
			}
		});
	}
}
