package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.foundation.lang.UFDate;

import gbu.vo.foundation.base.ArraySet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.DrawModeVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Back_flag;
import nc.vo.eprk.enumtype.DrawModeRetireMany;
import nc.vo.eprk.enumtype.Draw_avenue;
import nc.vo.eprk.enumtype.Draw_freq;
import nc.vo.eprk.enumtype.Draw_mode;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.Draw_type_base;
import nc.vo.eprk.enumtype.Draw_type_month;
import nc.vo.eprk.enumtype.FirstDrawFlag;
import nc.vo.eprk.enumtype.Gender;
import nc.vo.eprk.enumtype.Manager_mode;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Relation_status;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;
import org.springframework.core.enums.LabeledEnum;

/**
 * What the services of the draws of a collection task (eprk_draw: 支付领取, 死亡领取, 退休、出国、期领改趸领, 退休分期领取) share:
 * the task's figures, the back flag of a new draw, the person's state once the task is approved, and the columns of
 * their imports (the bank block 领款途径..银行账号 and the instalment block 领取方式..指定续期领取日期（日）).
 */
public class DrawBusinessImpl extends InfoBusinessImpl {

	static final String[] BANK = { "draw_avenue", "pk_bank", "other_account_bank", "province", "city", "branch_bank_name", "account_name",
			"account_code" };

	static final String[] BANK_COLS = { "领款途径", "开户银行", "其他开户银行", "省", "市", "支行名称", "户名", "银行账号" };

	static final String[] TERMS = { "draw_mode", "draw_freq", "fix_draw_num", "first_draw_flag", "first_draw_sum", "once_draw_sum", "draw_month",
			"draw_day" };

	static final String[] TERMS_COLS = { "领取方式", "领取频率", "固定领取期数", "是否设置首期领取", "首期领取金额", "每期领取金额", "指定续期领取日期（月）", "指定续期领取日期（日）" };

	/** The enum of each enum-coded property of the imports; a cell gives its label or its code. */
	private static final Map ENUMS = new HashMap();
	static {
		ENUMS.put("draw_type", Draw_type.class);
		ENUMS.put("draw_avenue", Draw_avenue.class);
		ENUMS.put("manager_mode", Manager_mode.class);
		ENUMS.put("draw_mode", Draw_mode.class);
		ENUMS.put("draw_freq", Draw_freq.class);
		ENUMS.put("first_draw_flag", FirstDrawFlag.class);
		ENUMS.put("vest_mode", Vest_mode.class);
		ENUMS.put("beneficiary_gender", Gender.class);
		ENUMS.put("relation", Relation_status.class);
	}

	protected String[] recordSource() {
		return new String[] { "eprk_draw", null };
	}

	/** A new draw is paid normally (not backed). */
	public Object save(Object vo) {
		if (ValueObjectUtil.getPropertyType(vo.getClass(), "back_flag") != null && ValueObjectUtil.getProperty(vo, "back_flag") == null)
			ValueObjectUtil.setProperty(vo, "back_flag", Back_flag.NORMAL.getCode().toString());
		return super.save(vo);
	}

	protected void approve(Session s, Object bill) {
		approvePerson(s, bill);
	}

	/**
	 * The person of an approved draw (of this service, 待遇领取 or 待遇支付): drawing by instalments (also for life),
	 * abroad, dead, else done with drawing; a special draw changes no one.
	 */
	static void approvePerson(Session s, Object bill) {
		String type = (String) ValueObjectUtil.getProperty(bill, "draw_type");
		PersonStatus state = Draw_type.RETIRE_MANY_DRAW.getCode().equals(type) || Draw_type_month.LIFE_LONG_DRAW.getCode().equals(type)
				? PersonStatus.RETIR_DRAW : Draw_type.ABROAD_DRAW.getCode().equals(type) ? PersonStatus.ABROAD_DRAW
						: Draw_type.DEAD_DRAW.getCode().equals(type) ? PersonStatus.DEAD : Draw_type_base.SPECIAL_DRAW.getCode().equals(type)
								? null : PersonStatus.RETIR_DRAW_OVER;
		if (state != null)
			s.get(PersonVO.class, ((PersonRefVO) ValueObjectUtil.getProperty(bill, "pk_person")).getPk()).setPerson_status(state.getShort());
	}

	/**
	 * Sets props[i] of vo from cell from+i (cols[i] its column; a null prop is skipped): an enum property takes a label
	 * or code, a bank or identity type its name, a number or a date (yyyy-MM-dd) its text; what is wrong goes to err.
	 */
	protected void fill(Object vo, String[] props, String[] cols, String[] r, int from, StringBuffer err, String line) {
		for (int i = 0; i < props.length; i++) {
			String cell = col(r, from + i);
			if (props[i] == null || cell == null)
				continue;
			Class type = ValueObjectUtil.getPropertyType(vo.getClass(), props[i]);
			Class e = vo instanceof DrawModeVO && "draw_mode".equals(props[i]) ? DrawModeRetireMany.class : (Class) ENUMS.get(props[i]);
			Object value = null;
			try {
				if (e != null) {
					for (Iterator it = EnumUtil.getEnums(e).iterator(); it.hasNext();) {
						LabeledEnum v = (LabeledEnum) it.next();
						if (cell.equals(v.getLabel()) || cell.equals(v.getCode().toString()))
							value = type == String.class ? (Object) v.getCode().toString() : Short.valueOf(v.getCode().toString());
					}
				} else if (type == BankRefVO.class)
					value = first("from BankRefVO vo where vo.name = :v", cell);
				else if (type == Identity_typeRefVO.class)
					value = getIdentityTypeRefVO(cell);
				else if (type == BigDecimal.class)
					value = new BigDecimal(cell);
				else if (type == Integer.class)
					value = Integer.valueOf(cell);
				else if (type == Short.class)
					value = Short.valueOf(cell);
				else
					value = !props[i].endsWith("date") && !props[i].equals("birthday") || cell.matches("\\d{4}-\\d{2}-\\d{2}") ? cell : null;
			} catch (NumberFormatException ex) {
				value = null;
			}
			if (value == null)
				err.append(line + "[" + cols[i] + "]" + cell + "不正确！\n");
			else
				ValueObjectUtil.setProperty(vo, props[i], value);
		}
	}

	/**
	 * Adds the cells of props of vo as fill reads them again (a null prop: an empty cell): an enum property its label, a
	 * reference (bank, identity type) its name, a number or a date its text.
	 */
	static void addCells(Object vo, String[] props, List cells) {
		for (int i = 0; i < props.length; i++) {
			Object v = props[i] == null ? null : ValueObjectUtil.getProperty(vo, props[i]);
			Class e = vo instanceof DrawModeVO && "draw_mode".equals(props[i]) ? DrawModeRetireMany.class : (Class) ENUMS.get(props[i]);
			cells.add(v == null ? null : e != null ? EnumUtil.getLabel(e, v) : v instanceof AbstractRefDataVO ? ((AbstractRefDataVO) v).getName() : v);
		}
	}

	/**
	 * Export 10 or 26: after the identity the columns of readDraws (extra: the property of their column extra) and, for
	 * 按单据录入, the pairs 账户编码, 归属比例.
	 */
	protected void exportDraw(Object bill, String extra, List cells) {
		addCells(bill, new String[] { "draw_type" }, cells);
		addCells(bill, BANK, cells);
		addCells(bill, new String[] { extra }, cells);
		addCells(bill, TERMS, cells);
		addCells(bill, new String[] { "vest_mode" }, cells);
		if (Vest_mode.BILL.getShort().equals(ValueObjectUtil.getProperty(bill, "vest_mode")))
			addRates(cells, (Set) ValueObjectUtil.getProperty(bill, "belong_proportion"));
	}

	/** The first row the query (one parameter v) finds, or null. */
	protected Object first(final String hql, final Object v) {
		List list = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery(hql).setParameter("v", v).setMaxResults(1).list();
			}
		});
		return list.isEmpty() ? null : list.get(0);
	}

	/** The bank of a draw paid to the person, as the screens ask for it. */
	protected void checkBank(Object vo, StringBuffer err, String line) {
		for (int i = 0; i < BANK.length; i++)
			if (i != 2 && ValueObjectUtil.getProperty(vo, BANK[i]) == null)
				err.append(line + "[" + BANK_COLS[i] + "]不能为空！\n");
		BankRefVO bank = (BankRefVO) ValueObjectUtil.getProperty(vo, "pk_bank");
		if (bank != null && "其他".equals(bank.getName()) && ValueObjectUtil.getProperty(vo, "other_account_bank") == null)
			err.append(line + "[开户银行]为其他时，[其他开户银行]不能为空！\n");
	}

	/**
	 * The instalment fields of a retirement draw by instalments, as the screens check them: per draw mode the fields it
	 * needs and those it leaves empty; a first draw needs its amount; the date of each term.
	 */
	protected void checkTerms(Object vo, StringBuffer err, String line) {
		String mode = (String) ValueObjectUtil.getProperty(vo, "draw_mode");
		if (mode == null) {
			err.append(line + "退休分期领取时[领取方式]不能为空！\n");
			return;
		}
		String[] need = Draw_mode.FIXED_DATE.getCode().toString().equals(mode) ? new String[] { "draw_freq", "first_draw_flag", "fix_draw_num" }
				: Draw_mode.RATION.getCode().toString().equals(mode) ? new String[] { "draw_freq", "first_draw_flag", "once_draw_sum" }
						: new String[] { "once_draw_sum" };
		String[] none = Draw_mode.FIXED_DATE.getCode().toString().equals(mode) ? new String[] { "once_draw_sum" } : Draw_mode.RATION.getCode()
				.toString().equals(mode) ? new String[] { "fix_draw_num" } : new String[] { "draw_freq", "first_draw_sum", "fix_draw_num" };
		for (int i = 0; i < TERMS.length; i++) {
			Object v = ValueObjectUtil.getProperty(vo, TERMS[i]);
			boolean empty = v == null || v instanceof BigDecimal && ((BigDecimal) v).signum() == 0;
			if (empty && Arrays.asList(need).contains(TERMS[i]))
				err.append(line + "[" + TERMS_COLS[i] + "]不能为空或为零！\n");
			else if (!empty && Arrays.asList(none).contains(TERMS[i]))
				err.append(line + "[" + TERMS_COLS[i] + "]必须为空！\n");
		}
		Object flag = ValueObjectUtil.getProperty(vo, "first_draw_flag");
		BigDecimal first = (BigDecimal) ValueObjectUtil.getProperty(vo, "first_draw_sum");
		if (Draw_mode.WITHOUT_DAY.getCode().toString().equals(mode) && !FirstDrawFlag.NO.getShort().equals(flag))
			err.append(line + "不定期时[是否设置首期领取]必须为否！\n");
		if (FirstDrawFlag.YES.getShort().equals(flag) && (first == null || first.signum() <= 0))
			err.append(line + "[是否设置首期领取]设置为“是”时，[首期领取金额]应大于0！\n");
		Integer num = (Integer) ValueObjectUtil.getProperty(vo, "fix_draw_num");
		if (Draw_mode.FIXED_DATE.getCode().toString().equals(mode) && num != null && num.intValue() < 2)
			err.append(line + "定期时[固定领取期数]必须大于等于2！\n");
		String freq = (String) ValueObjectUtil.getProperty(vo, "draw_freq");
		Integer month = (Integer) ValueObjectUtil.getProperty(vo, "draw_month"), day = (Integer) ValueObjectUtil.getProperty(vo, "draw_day");
		int months = Draw_freq.SEASON_DRAW.getCode().toString().equals(freq) ? 3 : Draw_freq.YEAR_DRAW.getCode().toString().equals(freq) ? 12 : 0;
		if (day != null && (day.intValue() < 1 || day.intValue() > 31))
			err.append(line + "[指定续期领取日期（日）]取值范围是 1~31！\n");
		if (months > 0 && (month == null) != (day == null))
			err.append(line + "[指定续期领取日期（月）]与[指定续期领取日期（日）]须同时填写！\n");
		if (months > 0 && month != null && (month.intValue() < 1 || month.intValue() > months))
			err.append(line + "[指定续期领取日期（月）]取值范围是 1~" + months + "！\n");
	}

	/** The warnings of a draw paid to the person: not yet of retiring age (a retirement draw), another account name. */
	protected void warn(Object vo, PersonVO person, StringBuffer warnings, String line) {
		String type = (String) ValueObjectUtil.getProperty(vo, "draw_type");
		if ((Draw_type.RETIRE_ONE_DRAW.getCode().equals(type) || Draw_type.RETIRE_MANY_DRAW.getCode().equals(type)) && person.getRetire_age() != null
				&& person.getBirthday() != null
				&& new UFDate(ClientENV.getInstance().getWorkDate()).getYear() - new UFDate(person.getBirthday()).getYear() < person.getRetire_age()
						.intValue())
			warnings.append(line + "员工没到退休年龄！\n");
		Object name = ValueObjectUtil.getProperty(vo, "account_name");
		if (name != null && !name.equals(person.getName()))
			warnings.append(line + "[户名]与员工[姓名]不一致！\n");
	}

	/**
	 * The rows of import 10 or 26 as draws (voClass) of the task: 证件类型, 证件号码, 领取类型, the bank block, the column
	 * extra (extraCol), the instalment block, 归属方式, then for a draw abroad 按单据录入 a pair per account: 账户编码, 归属比例.
	 * The draws are of one of types (oneType: the draws of a task all of one).
	 */
	protected List readDraws(List rows, Info_manageVO info, Class voClass, String extra, String extraCol, String[] types, boolean oneType,
			StringBuffer errors, StringBuffer warnings) {
		String[] props = new String[19], cols = new String[19];
		props[0] = "draw_type";
		cols[0] = "领取类型";
		System.arraycopy(BANK, 0, props, 1, 8);
		System.arraycopy(BANK_COLS, 0, cols, 1, 8);
		props[9] = extra;
		cols[9] = extraCol;
		System.arraycopy(TERMS, 0, props, 10, 8);
		System.arraycopy(TERMS_COLS, 0, cols, 10, 8);
		props[18] = "vest_mode";
		cols[18] = "归属方式";
		Object firstDraw = first("from " + voClass.getName() + " vo where vo.pk_info_manage.pk_info_manage = :v order by vo.pk_draw",
				info.getPk_info_manage());
		String taskType = firstDraw == null ? null : (String) ValueObjectUtil.getProperty(firstDraw, "draw_type");
		Business_setVO set = getBusinessSet(info.getOperate_org().getPk());
		List vos = new ArrayList();
		Set seen = new HashSet();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			Object vo;
			try {
				vo = voClass.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			fill(vo, props, cols, r, 2, err, line);
			String type = (String) ValueObjectUtil.getProperty(vo, "draw_type");
			if (type == null || !Arrays.asList(types).contains(type)) {
				errors.append(err + line + "[领取类型]只能为" + labels(types) + "！\n");
				continue;
			}
			if (oneType && taskType != null && !taskType.equals(type))
				err.append(line + "同一个业务下[领取类型]必须相同！\n");
			taskType = type;
			PersonRefVO person = findPerson(info.getOperate_org().getPk(), col(r, 0), col(r, 1), null, Draw_type.BAT_DRAW.getCode().equals(type)
					? new Short[] { PersonStatus.RETIR_DRAW.getShort() } : Draw_type.DEAD_DRAW.getCode().equals(type) ? new Short[] {
							PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort(), PersonStatus.RETIR_DRAW.getShort() } : new Short[] {
							PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() });
			if (person == null) {
				errors.append(err + line + "本机构及下级机构中没有该证件的可办理" + EnumUtil.getLabel(Draw_type.class, type) + "的人员！\n");
				continue;
			}
			if (!seen.add(person.getPk()) || inTask(info.getPk_info_manage(), person.getPk()))
				err.append(line + "人员重复！\n");
			String mutex = checkMutex(person);
			if (mutex.length() > 0 && !(mutex.indexOf("员工一般信息变更") > 0 && !Draw_type.ABROAD_DRAW.getCode().equals(type)))
				err.append(line + mutex);
			PersonVO p = (PersonVO) load(PersonVO.class, person.getPk());
			if (Draw_type.DEAD_DRAW.getCode().equals(type))
				dead(vo, p, err, warnings, line);
			else
				checkBank(vo, err, line);
			if (Draw_type.RETIRE_MANY_DRAW.getCode().equals(type)) {
				checkTerms(vo, err, line);
				if ("manager_mode".equals(extra) && ValueObjectUtil.getProperty(vo, extra) == null)
					err.append(line + "退休分期领取时[管理费缴费方式]不能为空！\n");
			} else
				for (int k = 0; k < TERMS.length; k++)
					ValueObjectUtil.setProperty(vo, TERMS[k], null);
			Set rates = new ArraySet();
			if (Draw_type.ABROAD_DRAW.getCode().equals(type))
				rates = rates(vo, person, r, 21, info, set != null && Boolean.TRUE.equals(set.getIs_pay_assign_belong_rate()), err, line);
			else
				ValueObjectUtil.setProperty(vo, "vest_mode", null);
			warn(vo, p, warnings, line);
			errors.append(err);
			if (err.length() > 0)
				continue;
			ValueObjectUtil.setProperty(vo, "pk_info_manage", info);
			ValueObjectUtil.setProperty(vo, "pk_org", person.getPk_org());
			ValueObjectUtil.setProperty(vo, "pk_person", person);
			ValueObjectUtil.setProperty(vo, "billstatus", Billstatus.NORMAL.getShort());
			ValueObjectUtil.setProperty(vo, "datastatus", Datastatus.INIT.getShort());
			ValueObjectUtil.setProperty(vo, "belong_proportion", rates);
			vos.add(vo);
		}
		return vos;
	}

	/** A death draw of the person (the screens' rules); none here: the service that takes death draws sets them. */
	protected void dead(Object vo, PersonVO person, StringBuffer err, StringBuffer warnings, String line) {
	}

	/**
	 * The vesting rows of a draw abroad: a row per account of the person's org, its rate from the pairs (账户编码, 归属比例)
	 * from column from (按单据录入) or from the vesting rules (按计划规则; with bill rule, every account needs a rule).
	 */
	protected Set rates(Object vo, PersonRefVO person, String[] r, int from, Info_manageVO info, boolean rule, StringBuffer err, String line) {
		Short vest = (Short) ValueObjectUtil.getProperty(vo, "vest_mode");
		Set rows = new ArraySet();
		if (vest == null) {
			err.append(line + "出国领取时[权益归属方式]不能为空！\n");
			return rows;
		}
		List accounts = getAccount(person.getPk_org().getPk());
		Map entered = new HashMap();
		for (int k = from; k < r.length; k += 2)
			if (col(r, k) != null)
				entered.put(col(r, k), col(r, k + 1));
		Belong_proportionVO[] rates = new Belong_proportionVO[accounts.size()];
		for (int k = 0; k < rates.length; k++) {
			AccounttypeRefVO account = (AccounttypeRefVO) accounts.get(k);
			rates[k] = new Belong_proportionVO();
			rates[k].setPk_person(person);
			rates[k].setPk_accounttype(account);
			rates[k].setPk_businesstype(info.getPk_businesstype().getPk());
			if (Vest_mode.BILL.getShort().equals(vest)) {
				try {
					rates[k].setBelong_rate(new BigDecimal((String) entered.remove(account.getCode())));
				} catch (RuntimeException e) {
					rates[k].setBelong_rate(null);
				}
				BigDecimal rate = rates[k].getBelong_rate();
				if (rate == null || rate.signum() < 0 || rate.compareTo(BigDecimal.ONE) > 0)
					err.append(line + account.getCode() + " 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
			}
			rows.add(rates[k]);
		}
		if (!entered.isEmpty())
			err.append(line + "账户" + entered.keySet() + "不是该人员所属机构的账户！\n");
		if (Vest_mode.PLAN_ROLE.getShort().equals(vest) && err.length() == 0)
			try {
				calculateVestPercent(rates, person.getPk_org().getPk());
				for (int k = 0; rule && k < rates.length; k++)
					if (rates[k].getMethod() == null)
						err.append(line + rates[k].getPk_accounttype().getCode() + "账户尚未设置归属规则，无法计算归属比例信息！\n");
			} catch (RuntimeException e) {
				err.append(line + e.getMessage() + "\n");
			}
		return rows;
	}

	/** The labels of these codes of Draw_type, joined by 、. */
	private static String labels(String[] types) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < types.length; i++)
			sb.append(i == 0 ? "" : "、").append(EnumUtil.getLabel(Draw_type.class, types[i]));
		return sb.toString();
	}

	/** The death date: given, not after the work date; one before the person's effective date goes to early. */
	protected void checkDeadDate(String dead, PersonVO person, StringBuffer err, StringBuffer early, String line) {
		if (dead == null)
			err.append(line + "死亡领取时，[死亡日期]不能为空！\n");
		else if (new UFDate(dead).after(new UFDate(ClientENV.getInstance().getWorkDate())))
			err.append(line + "[死亡日期]应满足：死亡日期＜＝系统当前日期！\n");
		else if (person.getEffect_date() != null && new UFDate(dead).before(new UFDate(person.getEffect_date())))
			early.append(line + "[死亡日期]应满足：死亡日期＞＝员工的生效日期！\n");
	}

	/** Whether the task already holds a draw of the person. */
	protected boolean inTask(final String pk_info_manage, final String pk_person) {
		return execute(new Work<Number>() {
			public Number run(Session s) {
				return (Number) s.createNativeQuery("select count(*) from eprk_draw where pk_info_manage = :info and pk_person = :person")
						.setParameter("info", pk_info_manage).setParameter("person", pk_person).uniqueResult();
			}
		}).intValue() > 0;
	}
}
