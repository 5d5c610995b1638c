/*
 * Both import entry points run the same read step, which checks every row through plain JDBC
 * lookups and turns the good ones into value arrays. checkImport only reports the errors that step
 * finds. execImport inserts one eprk_draw_b row per array, and only when no row at all has an
 * error. Each row needs three things: a person found by identity type name and number within the
 * login org's subtree, that person's draw, and an account of the person's own org with the given
 * code.
 */
package nc.impl.eprk;

import gbu.bs.foundation.HibernateUtil;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.Draw;
import nc.vo.eprk.enumtype.Billstatus;

/**
 * 领取清单. 导入接口 23: 文件每行 证件类型, 证件号码, 账户编码, 领取金额; 每行成为该人员领取单据 (最近的一张) 的一条领取清单
 * (eprk_draw_b), 人员在登录机构及下级机构, 账户是人员所属机构的.
 */
public class DrawImpl extends EprkBusinessImpl implements Draw {

	/**
	 * The parameters are, in order, identity name, identity number, person billstatus, root org
	 * and suborg billstatus. The third column is the person's greatest pk_draw, or null when the
	 * person has no draw.
	 */
	private static final String PERSON_SQL = "select p.pk_person, p.pk_org, (select max(d.pk_draw) from eprk_draw d where d.pk_person = p.pk_person)"
			+ " from eprk_person p, eprk_identity_type t where t.pk_identity_type = p.pk_identity_type and t.identity_name = ? and p.identity_no = ?"
			+ " and p.billstatus = ? and p.pk_org in (select s.pk_org from eprk_v_suborg s where s.root_org = ? and s.billstatus = ?)";

	/**
	 * This is run with the person's own org (found[1]), not the login org, so the account code
	 * must exist in the org the person belongs to.
	 */
	private static final String ACCOUNT_SQL = "select pk_accounttype from eprk_accounttype where pk_org = ? and code = ? and billstatus = ?";

	/** 导入接口 23: {errors, warnings}. */
	public String[] checkImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		read(id, rows, errors);
		// The warnings slot is always the empty string; this import raises errors only.
		return new String[] { errors.toString(), "" };
	}

	/** 导入接口 23: stores the rows; "" on success, else the errors. */
	public String execImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		final List lines = read(id, rows, errors);
		// Nothing is inserted if any row failed, so an import is stored whole or not at all.
		if (errors.length() > 0)
			return errors.toString();
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				try (PreparedStatement ps = c.prepareStatement("insert into eprk_draw_b (pk_draw_b, pk_draw, pk_org, pk_person, pk_accounttype, cash)"
						+ " values (?, ?, ?, ?, ?, ?)")) {
					for (int i = 0; i < lines.size(); i++) {
						Object[] line = (Object[]) lines.get(i);
						ps.setString(1, HibernateUtil.newPk());
						// Each line holds {pk_draw, pk_org, pk_person, pk_accounttype, cash},
						// which fills parameters 2 to 6 in the column order of the insert.
						// Reordering the array built in read would store values in the wrong
						// columns.
						for (int k = 0; k < line.length; k++)
							ps.setObject(k + 2, line[k]);
						ps.executeUpdate();
					}
				}
				return null;
			}
		});
		return "";
	}

	/** The rows as {pk_draw, pk_org, pk_person, pk_accounttype, cash}; what is wrong goes to errors. */
	private List read(String id, final List rows, final StringBuffer errors) {
		// An unknown id throws before any query runs, and this holds for both check and exec.
		if (!"23".equals(id))
			throw new BusinessException("领取服务没有导入接口[" + id + "]");
		final String root = ClientENV.getInstance().getPk_org();
		return executeJdbc(new JdbcWork<List>() {
			public List run(Connection c) throws Exception {
				List lines = new ArrayList();
				// Both statements are prepared once and reused for every row; every parameter is
				// set again on each pass.
				try (PreparedStatement person = c.prepareStatement(PERSON_SQL); PreparedStatement account = c.prepareStatement(ACCOUNT_SQL)) {
					for (int i = 0; i < rows.size(); i++) {
						String[] r = (String[]) rows.get(i);
						String line = "第" + (i + 1) + "行: ";
						StringBuffer err = new StringBuffer();
						String[] cells = new String[4];
						for (int k = 0; k < cells.length; k++)
							cells[k] = k < r.length && r[k] != null ? r[k].trim() : "";
						if (cells[0].length() == 0 || cells[1].length() == 0 || cells[2].length() == 0 || cells[3].length() == 0) {
							errors.append(line + "[证件类型]、[证件号码]、[账户编码]、[领取金额]不能为空！\n");
							continue;
						}
						String[] found = null;
						person.setString(1, cells[0]);
						person.setString(2, cells[1]);
						person.setShort(3, Billstatus.BACK.getShort().shortValue());
						person.setString(4, root);
						person.setShort(5, Billstatus.BACK.getShort().shortValue());
						try (ResultSet rs = person.executeQuery()) {
							if (rs.next())
								found = new String[] { rs.getString(1), rs.getString(2), rs.getString(3) };
						}
						String pk_accounttype = null;
						if (found == null)
							err.append(line + "本机构及下级机构中没有证件类型为" + cells[0] + "、证件号码为" + cells[1] + "的人员！\n");
						else {
							// The account is still looked up when the draw is missing, so one row
							// reports all of its faults together.
							if (found[2] == null)
								err.append(line + "该人员没有领取单据！\n");
							account.setString(1, found[1]);
							account.setString(2, cells[2]);
							account.setShort(3, Billstatus.BACK.getShort().shortValue());
							try (ResultSet rs = account.executeQuery()) {
								if (rs.next())
									pk_accounttype = rs.getString(1);
								else
									err.append(line + "人员所属机构没有编码为" + cells[2] + "的账户！\n");
							}
						}
						BigDecimal cash = null;
						try {
							cash = new BigDecimal(cells[3]);
						} catch (NumberFormatException e) {
						}
						// "12.50" passes, while "0", "-5" and "abc" all give this error.
						if (cash == null || cash.signum() <= 0)
							err.append(line + "[领取金额]应为大于0的数字！\n");
						errors.append(err);
						// A row is kept only when err is empty, which also guarantees that found,
						// found[2] and pk_accounttype are all non-null here.
						if (err.length() == 0)
							lines.add(new Object[] { found[2], found[1], found[0], pk_accounttype, cash });
					}
				}
				return lines;
			}
		});
	}
}
