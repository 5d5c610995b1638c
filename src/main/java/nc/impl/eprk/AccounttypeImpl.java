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
 * 导入(编号 22)的文件每行: 机构编码, 账户类型, 账户名称, 权益主体, 税收类型, 归属类型, 备注 (后四列可空); 机构须为登录机构或其下级的已审核机构.
 */
public class AccounttypeImpl extends EprkBusinessImpl implements Accounttype {

	public void affirm(final Object[] vos) {
		execute(new Work<Object>() {
			public Object run(Session session) {
				for (int i = 0; i < vos.length; i++) {
					AccounttypeVO vo = (AccounttypeVO) session.get(AccounttypeVO.class, ((AccounttypeVO) vos[i]).getPk_accounttype());
					if (vo != null)
						vo.setBillstatus(AffirmStatus.AFFIRM.getShort());
				}
				return null;
			}
		});
	}

	/** 保存后回到自由状态: 等待账管人更新后再确认. */
	public AccounttypeVO changeBillStatus(AccounttypeVO vo) {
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
		String max = (String) session.createQuery("select max(vo.code) from AccounttypeVO vo where vo.pk_org.pk = :pk_org and vo.account_type = :type")
				.setParameter("pk_org", pk_org).setParameter("type", account_type).uniqueResult();
		try {
			return String.valueOf(max == null ? account_type.intValue() * 1000 + 1 : Integer.parseInt(max.trim()) + 1);
		} catch (NumberFormatException e) {
			return String.valueOf(account_type.intValue() * 1000 + 1);
		}
	}

	/** 导入前检查: {错误, 警告}, 没有时为 "". */
	public String[] checkImport(String id, List rows, Map params) {
		return new String[] { check(rows, new ArrayList()), "" };
	}

	/** 检查无误后写入全部账户, 成功时返回 "". */
	public String execImport(String id, List rows, Map params) {
		final List vos = new ArrayList();
		String errors = check(rows, vos);
		if (errors.length() > 0)
			return errors;
		final PlanRefVO plan = getGroupPlanRef();
		execute(new Work<Object>() {
			public Object run(Session session) {
				for (int i = 0; i < vos.size(); i++) {
					AccounttypeVO vo = (AccounttypeVO) vos.get(i);
					vo.setCode(nextCode(session, vo.getPk_org().getPk(), vo.getAccount_type()));
					vo.setPk_plan(plan);
					vo.setBillstatus(Billstatus.NORMAL.getShort());
					vo.setDatastatus(Datastatus.INIT.getShort());
					session.save(vo);
					session.flush();
				}
				return null;
			}
		});
		return "";
	}

	/** The errors of the rows, one a line ("" when none); the rows as new account types into vos. */
	private String check(final List rows, final List vos) {
		final String login = ClientENV.getInstance().getPk_org();
		return execute(new Work<String>() {
			public String run(Session session) {
				StringBuilder errors = new StringBuilder();
				Set names = new HashSet();
				for (int i = 0; i < rows.size(); i++) {
					String[] row = (String[]) rows.get(i);
					String[] v = new String[7];
					for (int c = 0; c < v.length; c++)
						v[c] = row != null && c < row.length && row[c] != null ? row[c].trim() : "";
					StringBuilder err = new StringBuilder();
					List orgs = session.createQuery("select vo.pk_org from OrgVO vo where vo.org_code = :code and vo.pk_org in"
							+ " (select sub.pk_org from OrgSub sub where sub.root_org = :login and sub.billstatus = :back)")
							.setParameter("code", v[0]).setParameter("login", login).setParameter("back", Billstatus.BACK.getShort()).list();
					if (orgs.isEmpty())
						err.append("[机构编码]").append(v[0]).append("不是本机构或下级机构;");
					Short type = number(v[1], 1, 9);
					if (type == null)
						err.append("[账户类型]应为1-9;");
					if (v[2].length() == 0)
						err.append("[账户名称]不能为空;");
					Short equity = number(v[3], 0, 3), vest = number(v[5], 0, 1);
					if (v[3].length() > 0 && equity == null)
						err.append("[权益主体]应为0-3;");
					if (v[4].length() > 0 && number(v[4], 0, 2) == null)
						err.append("[税收类型]应为0-2;");
					if (v[5].length() > 0 && vest == null)
						err.append("[归属类型]应为0-1;");
					if (err.length() == 0) {
						String pk_org = (String) orgs.get(0);
						Number same = (Number) session.createQuery("select count(*) from AccounttypeVO vo where vo.pk_org.pk = :pk_org and vo.name = :name")
								.setParameter("pk_org", pk_org).setParameter("name", v[2]).uniqueResult();
						if (!names.add(pk_org + "|" + v[2]) || same.intValue() > 0)
							err.append("[账户名称]").append(v[2]).append("在该机构已存在;");
						OrgRefVO ref = new OrgRefVO();
						ref.setPk(pk_org);
						AccounttypeVO vo = new AccounttypeVO();
						vo.setPk_org(ref);
						vo.setAccount_type(type);
						vo.setName(v[2]);
						vo.setEquity_subject(equity);
						vo.setTax_type(v[4].length() == 0 ? null : v[4]);
						vo.setVest_type(vest);
						vo.setMemo(v[6].length() == 0 ? null : v[6]);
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
			return n < min || n > max ? null : Short.valueOf((short) n);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
