package nc.impl.eprk;

import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.ArraySet;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.PayMonths;
import nc.vo.eprk.Beneficiary_paymonths_drawVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Draw_avenue;
import nc.vo.eprk.enumtype.Draw_type_month;
import nc.vo.eprk.enumtype.IsReplacement;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.YesNoEnum;

import org.hibernate.Session;

/**
 * 待遇支付服务: a draw (eprk_draw) paid in instalments, with per-account draw rules when paid by account; a person's
 * account balances are the latest of each account (个人余额, eprk_person_balance). Import 48: as import 55 (证件类型,
 * 证件号码, 领取原因, 死亡日期, 开户银行 .. 银行账号) and 领款途径; an imported draw is not paid by account.
 */
public class PayMonthsImpl extends BasePayImpl implements PayMonths {

	protected Class drawClass() {
		return PayMonthsVO.class;
	}

	protected Class drawTypes() {
		return Draw_type_month.class;
	}

	protected Class beneficiaryClass() {
		return Beneficiary_paymonths_drawVO.class;
	}

	protected Short[] states(String draw_type) {
		if (Draw_type_month.BAT_DRAW.getCode().equals(draw_type))
			return new Short[] { PersonStatus.RETIR_DRAW.getShort() };
		if (Draw_type_month.LIFE_LONG_DRAW.getCode().equals(draw_type))
			return new Short[] { PersonStatus.EFFECT.getShort(), PersonStatus.RETIR_DRAW.getShort() };
		return new Short[] { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort(), PersonStatus.RETIR_DRAW.getShort() };
	}

	/** The way of payment (twelfth column), not by account; a person with no balance is not paid. */
	protected void extra(Object vo, String[] r, PersonVO person, StringBuffer err, String line) {
		PayMonthsVO draw = (PayMonthsVO) vo;
		String avenue = code(Draw_avenue.class, col(r, 11));
		if (avenue != null)
			draw.setDraw_avenue(Short.valueOf(avenue));
		else if (!Draw_type_month.DEAD_DRAW.getCode().equals(draw.getDraw_type()))
			err.append(line + "[领款途径]" + (col(r, 11) == null ? "不能为空！\n" : col(r, 11) + "不正确！\n"));
		draw.setCompensation_mode(YesNoEnum.NO.getShort());
		draw.setIsReplacement(IsReplacement.YES.getShort());
		draw.setIf_drop(YesNoEnum.YES.getShort());
		draw.setPayMonthsDrawModeset(new ArraySet());
		if (!checkPersonBalance(draw))
			err.append(line + person.getName() + "账户余额为0不能做正常支付!\n");
	}

	/** Export 48: the columns of 55, then 领款途径. */
	protected void exportCells(String id, Object bill, List cells) {
		super.exportCells(id, bill, cells);
		cells.add(EnumUtil.getLabel(Draw_avenue.class, ((PayMonthsVO) bill).getDraw_avenue()));
	}

	/** The org's approved accounts (AccounttypeRefVO), by code. */
	public List getAccounttypeVOs(final String pk_org) {
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from AccounttypeRefVO vo where vo.pk_org.pk = :org and vo.pk in (select a.pk_accounttype from AccounttypeVO a"
						+ " where a.billstatus = :back) order by vo.code").setParameter("org", pk_org).setParameter("back", Billstatus.BACK.getShort()).list();
			}
		});
	}

	/** One row (none when the person has no balance): cash_&lt;account code&gt; -> the account's latest balance. */
	public List queryPersonAccBalance(PayMonthsVO vo) {
		Map row = balances(vo.getPk_person().getPk());
		List list = new ArrayList();
		if (!row.isEmpty())
			list.add(row);
		return list;
	}

	/** Whether the person's accounts hold anything. */
	public boolean checkPersonBalance(PayMonthsVO vo) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Iterator it = balances(vo.getPk_person().getPk()).values().iterator(); it.hasNext();)
			sum = sum.add((BigDecimal) it.next());
		return sum.signum() > 0;
	}

	private Map balances(final String pk_person) {
		return executeJdbc(new JdbcWork<Map>() {
			public Map run(Connection c) throws Exception {
				Map row = new LinkedHashMap();
				PreparedStatement ps = c.prepareStatement("select a.code, b.balance from eprk_person_balance b join eprk_accounttype a"
						+ " on a.pk_accounttype = b.pk_accounttype where b.pk_person = ? order by b.balance_date, b.pk_person_balance");
				try {
					ps.setString(1, pk_person);
					ResultSet rs = ps.executeQuery();
					while (rs.next())
						row.put("cash_" + rs.getString(1), rs.getBigDecimal(2) == null ? BigDecimal.ZERO : rs.getBigDecimal(2).stripTrailingZeros());
				} finally {
					ps.close();
				}
				return row;
			}
		});
	}
}
