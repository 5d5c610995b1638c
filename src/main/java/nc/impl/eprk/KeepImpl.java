/*
 * Turns import 13 rows into keep bills and reads a task's bills. readImport finds each row's
 * effective person under the operating org, checks duplicates, mutex, leave date and vesting mode,
 * then builds one rate row per account of the person's org, from the entered pairs or from
 * calculateVestPercent. The mode of the task's first stored bill, or else of the first valid row,
 * binds every later row. A row with any error builds nothing; exportCells writes the same columns
 * back.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.Keep;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.KeepVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Contr_mode;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;

/**
 * 人员保留服务: a person leaving the company keeps the account in the plan; a row per account of the person's org
 * tells its vesting rate, from the vesting rules (按计划规则) or entered (按单据录入); the persons of a task share the
 * way. Import 13: 证件类型, 证件号码, 离职日期, 归属方式 (按计划规则 / 按单据录入), then for 按单据录入 a pair per account:
 * 账户编码, 归属比例 (0 to 1).
 */
public class KeepImpl extends InfoBusinessImpl implements Keep {

	protected String[] recordSource() {
		return new String[] { "eprk_keep", null };
	}

	public int getKeepCount(final String pk_info_manage) {
		return execute(new Work<Number>() {
			public Number run(Session s) {
				return (Number) s.createQuery("select count(*) from KeepVO vo where vo.pk_info_manage.pk_info_manage = :info")
						.setParameter("info", pk_info_manage).uniqueResult();
			}
		}).intValue();
	}

	/** The task's first keep bill, or null. */
	public KeepVO getPersonInfo(final String pk_info_manage) {
		List list = execute(new Work<List>() {
			public List run(Session s) {
				// Ordering by key with one result picks the bill with the lowest key, which is
				// then fetched again through load.
				return s.createQuery("from KeepVO vo where vo.pk_info_manage.pk_info_manage = :info order by vo.pk_keep").setParameter("info", pk_info_manage)
						.setMaxResults(1).list();
			}
		});
		return list.isEmpty() ? null : (KeepVO) load(KeepVO.class, ((KeepVO) list.get(0)).getPk_keep());
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		final String pk_info_manage = info.getPk_info_manage();
		List vos = new ArrayList();
		Business_setVO set = getBusinessSet(info.getOperate_org().getPk());
		// With no business settings both flags are false, so the leave date may be blank and
		// missing vesting rules are not reported.
		boolean needDate = set != null && Boolean.TRUE.equals(set.getIs_need_leave_move_date());
		boolean needRule = set != null && Boolean.TRUE.equals(set.getIs_keep_assign_belong_rate());
		KeepVO first = getPersonInfo(pk_info_manage);
		// Starting from the stored first bill keeps imported rows in line with bills already in
		// the task; when the task is empty, the first row with a valid mode sets it.
		Short mode = first == null ? null : first.getVest_mode();
		Set seen = new HashSet();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			PersonRefVO person = findPerson(info.getOperate_org().getPk(), ContrBusinessImpl.cell(r, 0), ContrBusinessImpl.cell(r, 1), null,
					new Short[] { PersonStatus.EFFECT.getShort() });
			if (person == null) {
				errors.append(line + "本机构及下级机构中没有该证件的在职人员！\n");
				continue;
			}
			// seen holds the persons of earlier rows, so a second row for the same person is an
			// error.
			if (!seen.add(person.getPk()))
				err.append(line + "人员重复！\n");
			String mutex = checkMutex(person);
			if (mutex.length() > 0)
				err.append(line + mutex);
			String leave = ContrBusinessImpl.cell(r, 2);
			// A blank date is an error only when needDate holds; a given date must be four, two
			// and two digits joined by dashes and then passes checkLeaveDate against the work
			// date, each message added.
			if (leave == null ? needDate : !leave.matches("\\d{4}-\\d{2}-\\d{2}"))
				err.append(line + "[离职日期]应为yyyy-MM-dd！\n");
			else if (leave != null)
				for (Iterator it = PublicCheck.checkLeaveDate(new UFDate(leave), new UFDate(ClientENV.getInstance().getWorkDate())).iterator(); it.hasNext();)
					err.append(line + it.next());
			Short vest = "按计划规则".equals(ContrBusinessImpl.cell(r, 3)) ? Vest_mode.PLAN_ROLE.getShort() : "按单据录入".equals(ContrBusinessImpl
					.cell(r, 3)) ? Vest_mode.BILL.getShort() : null;
			// An invalid mode leaves mode unchanged; after a first row of 按计划规则, a row of 按单据录入 is
			// flagged.
			if (vest == null)
				err.append(line + "[归属方式]只能为按计划规则或按单据录入！\n");
			else if (mode != null && !mode.equals(vest))
				err.append(line + "同一个业务下[归属方式]必须相同！\n");
			else
				mode = vest;
			List accounts = getAccount(person.getPk_org().getPk());
			Belong_proportionVO[] rates = new Belong_proportionVO[accounts.size()];
			Map entered = new HashMap();
			// Pairs start at column 4, code then rate; a blank code is skipped and a repeated code
			// keeps its last rate.
			for (int k = 4; k < r.length; k += 2)
				if (ContrBusinessImpl.cell(r, k) != null)
					entered.put(ContrBusinessImpl.cell(r, k), ContrBusinessImpl.cell(r, k + 1));
			StringBuffer memo = new StringBuffer();
			for (int k = 0; k < rates.length; k++) {
				AccounttypeRefVO account = (AccounttypeRefVO) accounts.get(k);
				rates[k] = new Belong_proportionVO();
				rates[k].setPk_person(person);
				rates[k].setPk_accounttype(account);
				rates[k].setPk_businesstype("Keep");
				if (Vest_mode.BILL.getShort().equals(vest)) {
					BigDecimal rate;
					try {
						// remove takes each matched code out of entered, so what is left
						// afterwards are codes that are not accounts of the person's org; a
						// missing or non-numeric rate throws and becomes null.
						rate = new BigDecimal((String) entered.remove(account.getCode()));
					} catch (RuntimeException e) {
						rate = null;
					}
					// Rates are fractions from 0 to 1 inclusive: "0.35" passes and adds
					// "…归属35.00%" to memo, while "1.2" or "-0.1" is an error.
					if (rate == null || rate.signum() < 0 || rate.compareTo(BigDecimal.ONE) > 0)
						err.append(line + account.getCode() + " 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
					else
						memo.append(memo.length() == 0 ? "" : "，").append(account.getCode() + "归属" + rate.multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP) + "%");
					rates[k].setBelong_rate(rate);
				}
			}
			if (!entered.isEmpty())
				err.append(line + "账户" + entered.keySet() + "不是该人员所属机构的账户！\n");
			// Rules are computed only for a row with no error so far; when needRule holds, any
			// rate row still without a method names its account.
			if (Vest_mode.PLAN_ROLE.getShort().equals(vest) && err.length() == 0) {
				try {
					calculateVestPercent(rates, person.getPk_org().getPk());
					for (int k = 0; needRule && k < rates.length; k++)
						if (rates[k].getMethod() == null)
							err.append(line + rates[k].getPk_accounttype().getCode() + "账户尚未设置归属规则，无法计算归属比例信息！\n");
				} catch (RuntimeException e) {
					err.append(line + e.getMessage() + "\n");
				}
			}
			// All messages of the row are kept before it is skipped, so one row can report several
			// problems.
			errors.append(err);
			if (err.length() > 0)
				continue;
			KeepVO vo = new KeepVO();
			vo.setPk_info_manage(info);
			vo.setPk_person(person);
			vo.setPk_org(person.getPk_org().getPk());
			vo.setLeave_date(leave);
			vo.setVest_mode(vest);
			vo.setContr_mode(Contr_mode.ACCORD_CONTRACT.getCode().toString());
			// The memo joins the fixed contribution mode's label with the entered rates, and is
			// just that label plus "；" under 按计划规则.
			vo.setMemo(EnumUtil.getLabel(Contr_mode.class, vo.getContr_mode()) + "；" + memo);
			vo.setBillstatus(Billstatus.NORMAL.getShort());
			vo.setDatastatus(Datastatus.INIT.getShort());
			vo.setBelong_proportion(new ArraySet());
			for (int k = 0; k < rates.length; k++)
				vo.getBelong_proportion().add(rates[k]);
			vos.add(vo);
		}
		return vos;
	}

	/** Export 13: after the identity 离职日期, 归属方式 and, 按单据录入, the pairs 账户编码, 归属比例. */
	protected void exportCells(String id, Object bill, List cells) {
		// Writes the columns readImport reads from column 2 on, with rate pairs only under 按单据录入
		// so the file can be read back.
		KeepVO vo = (KeepVO) bill;
		cells.add(vo.getLeave_date());
		cells.add(EnumUtil.getLabel(Vest_mode.class, vo.getVest_mode()));
		if (Vest_mode.BILL.getShort().equals(vo.getVest_mode()))
			addRates(cells, vo.getBelong_proportion());
	}
}
