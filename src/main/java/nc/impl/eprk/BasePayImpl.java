/*
 * Turns import rows into draw bills for a person who dies, goes abroad or draws specially, and
 * writes a bill back out in the same column order. readImport reads the draw type through code,
 * finds the person among the states that type allows, and then fills the bill. A death draw gets a
 * death date and the person's first-order beneficiaries; any other draw gets the bank block, and
 * an abroad draw also gets vesting rows by the plan's rules. Each row's errors collect in their
 * own buffer, and the bill is kept only when that buffer stays empty; warnings never drop a row.
 * drawClass, drawTypes, beneficiaryClass and extra are protected hooks a subclass can override.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.foundation.lang.UFDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.BasePay;
import nc.vo.eprk.BasePayVO;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_payVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type_base;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;
import org.springframework.core.enums.LabeledEnum;

/**
 * 待遇领取服务: the draw (eprk_draw) of a person who goes abroad, dies or draws specially, with its vesting rows, the
 * beneficiaries who are paid at a death and the applications. Import 55: 证件类型, 证件号码, 领取类型, 死亡日期, 开户银行,
 * 其他开户银行, 省, 市, 支行名称, 户名, 银行账号; at a death the person's first-order beneficiaries are the payees (no bank),
 * going abroad vests by the plan's rules.
 */
public class BasePayImpl extends InfoBusinessImpl implements BasePay {

	/** The bank block of an imported draw, from the fifth column on. */
	static final String[] BANK = { "pk_bank", "other_account_bank", "province", "city", "branch_bank_name", "account_name", "account_code" };

	/**
	 * Labels for the error messages, parallel to BANK by index: bank reads BANK_COLS[k] for the k
	 * of BANK, so the two arrays must keep the same length and order.
	 */
	static final String[] BANK_COLS = { "开户银行", "其他开户银行", "省", "市", "支行名称", "户名", "银行账号" };

	protected String[] recordSource() {
		return new String[] { "eprk_draw", null };
	}

	public int getDrawCount(final Info_manageVO info, final Draw_type_base draw_type) {
		return execute(new Work<Number>() {
			public Number run(Session s) {
				// draw_type is stored as the enum code's string, as readImport sets it, so the
				// code is compared through toString.
				return (Number) s.createQuery("select count(*) from BasePayVO vo where vo.pk_info_manage.pk_info_manage = :info and vo.draw_type = :type")
						.setParameter("info", info.getPk_info_manage()).setParameter("type", draw_type.getCode().toString()).uniqueResult();
			}
		}).intValue();
	}

	/** The class of an imported draw. */
	protected Class drawClass() {
		return BasePayVO.class;
	}

	/** The draw types of an import (its third column: a label or a code). */
	protected Class drawTypes() {
		return Draw_type_base.class;
	}

	protected Class beneficiaryClass() {
		return Beneficiary_payVO.class;
	}

	protected Class billClass() {
		// Reuses drawClass, so overriding drawClass changes the bill class as well as the class
		// that imports build.
		return drawClass();
	}

	protected void approve(Session s, Object bill) {
		DrawBusinessImpl.approvePerson(s, bill);
	}

	/** The states of a person who may draw so, as the screen's person picker has them. */
	protected Short[] states(String draw_type) {
		// A special draw allows a dead, abroad-drawn, retired-drawn-over or retired-drawing
		// person; any other type, death and abroad included, allows only effective, plan-kept or
		// retired-drawing persons.
		if (Draw_type_base.SPECIAL_DRAW.getCode().equals(draw_type))
			return new Short[] { PersonStatus.DEAD.getShort(), PersonStatus.ABROAD_DRAW.getShort(), PersonStatus.RETIR_DRAW_OVER.getShort(),
					PersonStatus.RETIR_DRAW.getShort() };
		return new Short[] { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort(), PersonStatus.RETIR_DRAW.getShort() };
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		// The operating org of the task is the root under which findPerson searches.
		String root = info.getOperate_org().getPk();
		String dead = Draw_type_base.DEAD_DRAW.getCode().toString();
		List list = new ArrayList();
		// Keyed by person pk, to catch the same person on two rows of one import.
		Map seen = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			String type = code(drawTypes(), col(r, 2));
			// The person is looked up only once the type is known, because states needs the type.
			PersonVO person = type == null ? null : findPerson(root, col(r, 0), col(r, 1), states(type));
			if (type == null) {
				errors.append(line + "[领取类型]" + col(r, 2) + "不正确！\n");
				continue;
			}
			if (person == null) {
				errors.append(line + "本机构及下级机构中没有证件类型为" + col(r, 0) + "、证件号码为" + col(r, 1) + "且可以办理该领取的人员！\n");
				continue;
			}
			// put returns the earlier entry, so a non-null result means an earlier row had this
			// person. For example, if rows 1 and 3 name the same person, row 3 gets the error and
			// is dropped, while row 1 is kept if it has no other errors.
			if (seen.put(person.getPk_person(), person) != null)
				err.append(line + "人员重复！\n");
			String mutex = checkMutex(person.getPk_person());
			if (mutex.length() > 0)
				err.append(line + mutex);
			// The bill class comes from drawClass, so every field is set by property name through
			// ValueObjectUtil rather than through typed setters.
			Object vo = newInstance(drawClass());
			ValueObjectUtil.setProperty(vo, "pk_info_manage", info);
			ValueObjectUtil.setProperty(vo, "pk_org", person.getPk_org());
			PersonRefVO ref = (PersonRefVO) load(PersonRefVO.class, person.getPk_person());
			ValueObjectUtil.setProperty(vo, "pk_person", ref);
			ValueObjectUtil.setProperty(vo, "draw_type", type);
			ValueObjectUtil.setProperty(vo, "billstatus", Billstatus.NORMAL.getShort());
			ValueObjectUtil.setProperty(vo, "datastatus", Datastatus.INIT.getShort());
			// Empty sets are put in first so that beneficiaries and vest can add into them.
			ValueObjectUtil.setProperty(vo, "belong_proportion", new ArraySet());
			ValueObjectUtil.setProperty(vo, "beneficiary_infoset", new ArraySet());
			if (dead.equals(type)) {
				String day = col(r, 3);
				// The regex checks only the yyyy-MM-dd shape. Then the date must not be after the
				// client's work date and, when the person has an effective date, not before it.
				if (day == null || !day.matches("\\d{4}-\\d{2}-\\d{2}"))
					err.append(line + "死亡领取时，[死亡日期]不能为空且格式为yyyy-MM-dd！\n");
				else if (new UFDate(day).after(new UFDate(ClientENV.getInstance().getWorkDate())))
					err.append(line + "[死亡日期]应满足：死亡日期＜＝系统当前日期！\n");
				else if (person.getEffect_date() != null && new UFDate(day).before(new UFDate(person.getEffect_date())))
					err.append(line + "[死亡日期]应满足：死亡日期＞＝员工的生效日期！\n");
				// Set even when the date failed; the row is then dropped through err anyway.
				ValueObjectUtil.setProperty(vo, "dead_date", day);
				beneficiaries(vo, person.getPk_person());
				// An empty set after beneficiaries means the person has no beneficiary of sequence
				// 1.
				if (((Set) ValueObjectUtil.getProperty(vo, "beneficiary_infoset")).isEmpty())
					err.append(line + "死亡领取时受益人信息不能为空！\n");
			} else {
				bank(vo, r, err, line);
				// Only a warning: a differing account name still lets the row through.
				if (ValueObjectUtil.getProperty(vo, "account_name") != null && !person.getName().equals(ValueObjectUtil.getProperty(vo, "account_name")))
					warnings.append(line + "[户名]与员工[姓名]不一致！\n");
			}
			// An abroad draw has already filled its bank block in the else branch above; here it
			// also gets its vesting rows.
			if (Draw_type_base.ABROAD_DRAW.getCode().equals(type))
				vest(vo, ref, info, err, line);
			// Runs before err is appended, so errors added by the hook also drop the row.
			extra(vo, r, person, err, line);
			errors.append(err);
			if (err.length() == 0)
				list.add(vo);
		}
		return list;
	}

	/** What an import of another draw adds to the row's draw; nothing here. */
	protected void extra(Object vo, String[] r, PersonVO person, StringBuffer err, String line) {
	}

	/** Export 55: after the identity 领取类型, 死亡日期 and the bank block, as readImport reads them. */
	protected void exportCells(String id, Object bill, List cells) {
		// Cells follow the identity columns in the order readImport reads them: type label at
		// column 3, death date at column 4, then the bank block from column 5.
		cells.add(EnumUtil.getLabel(drawTypes(), ValueObjectUtil.getProperty(bill, "draw_type")));
		cells.add(ValueObjectUtil.getProperty(bill, "dead_date"));
		DrawBusinessImpl.addCells(bill, BANK, cells);
	}

	/** The code of the enum value of this label or code, or null. */
	protected static String code(Class enumClass, String cell) {
		// A null cell fails the loop condition at once, so null comes back. A cell matches either
		// a value's label or its code's string, and the code's string is returned in both cases.
		for (Iterator it = EnumUtil.getEnums(enumClass).iterator(); cell != null && it.hasNext();) {
			LabeledEnum e = (LabeledEnum) it.next();
			if (cell.equals(e.getLabel()) || cell.equals(e.getCode().toString()))
				return e.getCode().toString();
		}
		return null;
	}

	/** The bank block of the row (from column 5 on), as the screen asks for it. */
	protected void bank(Object vo, String[] r, StringBuffer err, String line) {
		// Bank column k is read from row index 4+k, so the block starts in the fifth column.
		for (int k = 0; k < BANK.length; k++) {
			String cell = col(r, 4 + k);
			// Only the bank name is resolved, to the first BankRefVO with that name; the other
			// cells are stored as text.
			Object value = k == 0 && cell != null ? first("from BankRefVO vo where vo.name = :v", cell) : cell;
			// An unknown bank name is reported as not existing. A blank bank name, or any blank
			// column except 其他开户银行 (k=1), is reported as required.
			if (k == 0 && cell != null && value == null)
				err.append(line + "[开户银行]" + cell + "不存在！\n");
			else if (k != 1 && value == null)
				err.append(line + "[" + BANK_COLS[k] + "]不能为空！\n");
			ValueObjectUtil.setProperty(vo, BANK[k], value);
		}
		BankRefVO bank = (BankRefVO) ValueObjectUtil.getProperty(vo, "pk_bank");
		// 其他开户银行 is required only when the bank is named 其他; for any other bank it is cleared, so
		// a stray value in that column is dropped.
		boolean other = bank != null && "其他".equals(bank.getName());
		if (other && ValueObjectUtil.getProperty(vo, "other_account_bank") == null)
			err.append(line + "[开户银行]为其他时，[其他开户银行]不能为空！\n");
		else if (!other)
			ValueObjectUtil.setProperty(vo, "other_account_bank", null);
	}

	/** The person's first-order beneficiaries, payees of the draw ("无证件": no identity type). */
	protected void beneficiaries(Object vo, final String pk_person) {
		List list = execute(new Work<List>() {
			public List run(Session s) {
				// Loads every beneficiary of the person, ordered by pk; the loop below keeps only
				// those of sequence 1.
				return s.createQuery("from BeneficiaryVO vo where vo.pk_person.pk_person = :v order by vo.pk_beneficiary").setParameter("v", pk_person).list();
			}
		});
		Set set = (Set) ValueObjectUtil.getProperty(vo, "beneficiary_infoset");
		for (int i = 0; i < list.size(); i++) {
			BeneficiaryVO b = (BeneficiaryVO) list.get(i);
			// A null sequence counts as not first order and is skipped.
			if (b.getSequence() == null || b.getSequence().intValue() != 1)
				continue;
			Object bvo = newInstance(beneficiaryClass());
			ValueObjectUtil.setProperty(bvo, "pk_dead_draw", vo);
			ValueObjectUtil.setProperty(bvo, "beneficiary_name", b.getName());
			ValueObjectUtil.setProperty(bvo, "beneficiary_gender", b.getGender());
			// An identity type named 无证件 is stored as no type (null).
			ValueObjectUtil.setProperty(bvo, "pk_identity_type", b.getPk_identity_type() == null || "无证件".equals(b.getPk_identity_type().getName()) ? null
					: b.getPk_identity_type());
			ValueObjectUtil.setProperty(bvo, "identity_no", b.getIdentity_no());
			ValueObjectUtil.setProperty(bvo, "birthday", b.getBirthday());
			ValueObjectUtil.setProperty(bvo, "relation", b.getRelation());
			ValueObjectUtil.setProperty(bvo, "beneficiary_order", b.getSequence());
			ValueObjectUtil.setProperty(bvo, "beneficiary_percent", b.getPercent());
			set.add(bvo);
		}
	}

	/** Going abroad: a row per account of the person's org, vested by the plan's rules. */
	protected void vest(Object vo, PersonRefVO person, Info_manageVO info, StringBuffer err, String line) {
		// One vesting row per account type that getAccount returns for the person's org, each
		// tagged with the task's business type.
		String pk_org = person.getPk_org().getPk();
		List accounts = getAccount(pk_org);
		Belong_proportionVO[] rows = new Belong_proportionVO[accounts.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Belong_proportionVO();
			rows[i].setPk_accounttype((AccounttypeRefVO) accounts.get(i));
			rows[i].setPk_person(person);
			rows[i].setPk_businesstype(info.getPk_businesstype().getPk());
		}
		Map vested;
		try {
			vested = calculateVestPercent(rows, pk_org);
		} catch (BusinessException e) {
			// A rule failure becomes this row's error, and the draw gets no vesting rows and no
			// vest mode.
			err.append(line + e.getMessage() + "\n");
			return;
		}
		Business_setVO set = getBusinessSet(pk_org);
		StringBuffer none = new StringBuffer();
		for (Iterator it = vested.values().iterator(); it.hasNext();) {
			Belong_proportionVO b = (Belong_proportionVO) it.next();
			// Collects the codes of accounts that got no vesting method, joined with 、. For
			// example, accounts A and B without a rule give "A、B".
			if (b.getMethod() == null)
				none.append(none.length() == 0 ? "" : "、").append(b.getPk_accounttype().getCode());
		}
		// It is an error when nothing vested, or when the org's business set has
		// is_pay_assign_belong_rate true and some account lacks a rule. With A and B lacking, the
		// message reads "A、B账户尚未设置归属规则…".
		if (vested.isEmpty() || set != null && Boolean.TRUE.equals(set.getIs_pay_assign_belong_rate()) && none.length() > 0)
			err.append(line + (vested.isEmpty() ? "当前机构" : none + "账户") + "尚未设置归属规则，无法计算归属比例信息！\n");
		// The plan-rule mode and the vesting rows are set even when an error was added above; the
		// error alone drops the row.
		ValueObjectUtil.setProperty(vo, "vest_mode", Vest_mode.PLAN_ROLE.getShort());
		((Set) ValueObjectUtil.getProperty(vo, "belong_proportion")).addAll(vested.values());
	}

	static Object newInstance(Class c) {
		try {
			// The class needs a no-argument constructor; any reflection failure is rethrown
			// unchecked.
			return c.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The first row the query (one parameter v) finds, or null. */
	protected Object first(final String hql, final Object v) {
		List list = execute(new Work<List>() {
			public List run(Session s) {
				// The HQL must name its single parameter v. setMaxResults(1) fetches at most one
				// row.
				return s.createQuery(hql).setParameter("v", v).setMaxResults(1).list();
			}
		});
		return list.isEmpty() ? null : list.get(0);
	}
}
