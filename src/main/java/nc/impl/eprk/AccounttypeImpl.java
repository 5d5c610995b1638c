/*
 * Manages account types and their codes, numbered per org and type by nextCode from the highest
 * existing code. Import runs check first, which validates each row against the database and builds
 * unsaved account types. execImport saves them in two passes, rows with their own code first and
 * then rows to be numbered, flushing after each save. affirm marks rows confirmed, and
 * changeBillStatus sets a stored row back to the free status.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.Accounttype;
import nc.vo.eprk.AccounttypeVO;
import nc.vo.eprk.enumtype.AffirmStatus;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.PlanRefVO;

import org.hibernate.Session;

/**
 * 账户类型服务. 账户编号 = 账户类型 + 三位序号 (类型 2: 2001, 2002 ...), 每个机构各自编号. 单据状态: 自由(NORMAL) 修改后待账管人更新,
 * 已确认(AffirmStatus.AFFIRM) 账管人已更新.
 * <p>
 * 导入(编号 22)的文件每行: 机构编码, 账户编码, 账户名称, 账户类型, 备注; 机构须为登录机构或其下级的已审核机构, 账户编码为空时按类型编号.
 */
public class AccounttypeImpl extends EprkBusinessImpl implements Accounttype {

	public void affirm(final Object[] vos) {
		execute(new Work<Object>() {
			public Object run(Session session) {
				for (int i = 0; i < vos.length; i++) {
					// Each row is reloaded by its key, so only the key of the passed object is
					// used; unknown keys are skipped.
					AccounttypeVO vo = session.get(AccounttypeVO.class, ((AccounttypeVO) vos[i]).getPk_accounttype());
					if (vo != null)
						vo.setBillstatus(AffirmStatus.AFFIRM.getShort());
				}
				return null;
			}
		});
	}

	/** 保存后回到自由状态: 等待账管人更新后再确认. */
	public AccounttypeVO changeBillStatus(AccounttypeVO vo) {
		// The stored copy is changed and saved; other field values of the passed vo are not
		// written here.
		AccounttypeVO stored = (AccounttypeVO) load(AccounttypeVO.class, vo.getPk_accounttype());
		stored.setBillstatus(Billstatus.NORMAL.getShort());
		return (AccounttypeVO) save(stored);
	}

	public String getAccountCode(final String pk_org, final Short account_type) {
		return execute(new Work<String>() {
			public String run(Session session) {
				return nextCode(session, pk_org, account_type);
			}
		});
	}

	/** The next code of this type at the org: the highest one + 1, else type001. */
	private static String nextCode(Session session, String pk_org, Short account_type) {
		// max compares the codes as strings, which orders them as numbers only while they have the
		// same length.
		String max = (String) session.createQuery("select max(vo.code) from AccounttypeVO vo where vo.pk_org.pk = :pk_org and vo.account_type = :type")
				.setParameter("pk_org", pk_org).setParameter("type", account_type).uniqueResult();
		try {
			// For example, type 2 with no codes gives 2 * 1000 + 1 = 2001, and a highest code of
			// "2007" gives "2008"; a non-numeric highest code falls back to the first code of the
			// type.
			return String.valueOf(max == null ? account_type.intValue() * 1000 + 1 : Integer.parseInt(max.trim()) + 1);
		} catch (NumberFormatException e) {
			return String.valueOf(account_type.intValue() * 1000 + 1);
		}
	}

	/** 导入前检查: {错误, 警告}, 没有时为 "". */
	public String[] checkImport(String id, List rows, Map params) {
		// Only validates: the built value objects are dropped, and the warning part is always
		// empty.
		return new String[] { check(rows, new ArrayList()), "" };
	}

	/** 检查无误后写入全部账户, 成功时返回 "". */
	public String execImport(String id, List rows, Map params) {
		final List vos = new ArrayList();
		// check runs again here, so the database as it stands at import time decides.
		String errors = check(rows, vos);
		if (errors.length() > 0)
			return errors;
		final PlanRefVO plan = getGroupPlanRef();
		execute(new Work<Object>() {
			public Object run(Session session) {
				// Pass 0 saves rows with an explicit code and pass 1 numbers the rest. For
				// example, an org holding 2001 that imports "2002" and a blank type 2 row stores
				// 2002 first, and the blank row then gets 2003 instead of colliding.
				for (int pass = 0; pass < 2; pass++)
				for (int i = 0; i < vos.size(); i++) {
					AccounttypeVO vo = (AccounttypeVO) vos.get(i);
					// Skips rows without a code in pass 0 and rows with a code in pass 1.
					if ((vo.getCode() == null) != (pass == 1))
						continue;
					if (vo.getCode() == null)
						vo.setCode(nextCode(session, vo.getPk_org().getPk(), vo.getAccount_type()));
					vo.setPk_plan(plan);
					vo.setBillstatus(Billstatus.NORMAL.getShort());
					vo.setDatastatus(Datastatus.INIT.getShort());
					session.save(vo);
					// The flush makes each insert visible to the next max(code) query in the same
					// session.
					session.flush();
				}
				return null;
			}
		});
		return "";
	}

	/** The errors of the rows, one a line ("" when none); the rows as new account types into vos (code null: to be numbered). */
	private String check(final List rows, final List vos) {
		final String login = ClientENV.getInstance().getPk_org();
		return execute(new Work<String>() {
			public String run(Session session) {
				StringBuilder errors = new StringBuilder();
				Set codes = new HashSet();
				for (int i = 0; i < rows.size(); i++) {
					String[] row = (String[]) rows.get(i);
					String[] v = new String[5];
					for (int c = 0; c < v.length; c++)
						v[c] = row != null && c < row.length && row[c] != null ? row[c].trim() : "";
					StringBuilder err = new StringBuilder();
					// The org code has to match an org under the login org via OrgSub whose status
					// is Billstatus.BACK.
					List orgs = session.createQuery("select vo.pk_org from OrgVO vo where vo.org_code = :code and vo.pk_org in"
							+ " (select sub.pk_org from OrgSub sub where sub.root_org = :login and sub.billstatus = :back)")
							.setParameter("code", v[0]).setParameter("login", login).setParameter("back", Billstatus.BACK.getShort()).list();
					if (orgs.isEmpty())
						err.append("[机构编码]").append(v[0]).append("不是本机构或下级机构;");
					Short type = number(v[3], 1, 9);
					if (type == null)
						err.append("[账户类型]应为1-9;");
					else if (v[1].length() > 0 && !v[1].matches(type + "\\d{3}"))
						err.append("[账户编码]").append(v[1]).append("应为账户类型加三位数字;");
					if (v[2].length() == 0)
						err.append("[账户名称]不能为空;");
					// Only rows that passed the checks so far get the duplicate test and a value
					// object.
					if (err.length() == 0) {
						String pk_org = (String) orgs.get(0);
						if (v[1].length() > 0) {
							Number same = (Number) session.createQuery("select count(*) from AccounttypeVO vo where vo.pk_org.pk = :pk_org and vo.code = :code")
									.setParameter("pk_org", pk_org).setParameter("code", v[1]).uniqueResult();
							// Duplicates within the file are caught by the org|code set, and
							// duplicates already in the database by the count.
							if (!codes.add(pk_org + "|" + v[1]) || same.intValue() > 0)
								err.append("[账户编码]").append(v[1]).append("在该机构已存在;");
						}
						OrgRefVO ref = new OrgRefVO();
						ref.setPk(pk_org);
						AccounttypeVO vo = new AccounttypeVO();
						vo.setPk_org(ref);
						vo.setCode(v[1].length() == 0 ? null : v[1]);
						vo.setName(v[2]);
						vo.setAccount_type(type);
						vo.setMemo(v[4].length() == 0 ? null : v[4]);
						vos.add(vo);
					}
					if (err.length() > 0)
						errors.append("第").append(i + 1).append("行:").append(err).append("\n");
				}
				return errors.toString();
			}
		});
	}

	/** The whole number of the text within min..max, else null. */
	private static Short number(String text, int min, int max) {
		try {
			int n = Integer.parseInt(text);
			// A parse failure or a value outside min..max gives null; with 1..9, both "0" and "10"
			// give null.
			return n < min || n > max ? null : Short.valueOf((short) n);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
