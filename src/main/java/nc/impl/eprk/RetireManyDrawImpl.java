/*
 * Imports and exports staged retirement draws. readImport keys the file's rows by identity type
 * and number: the first row of a key builds the draw from the head columns (2–10) and checks the
 * person, and every row adds one draw-mode row read from columns 11–23 and checked by rule(). An
 * error on any row drops that person's whole draw. After all rows, each draw must cover every
 * account of its org whose code does not start with 1. exportRows writes the same column layout
 * back.
 */
package nc.impl.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import nc.itf.eprk.RetireManyDraw;
import nc.vo.eprk.DrawModeAccountTypeVO;
import nc.vo.eprk.DrawModeVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.RetireManyDrawVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.DrawModeRetireMany;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;

/**
 * 退休分期领取服务: a draw-mode row (DrawModeVO) per group of the org's draw accounts (codes not starting with 1), an
 * offset (过渡补贴) from a '1' account of the org or an upper org. 导入接口 33, a row a draw-mode row (the rows of one person
 * make one draw): 证件类型, 证件号码, 管理费缴费方式, 领款途径, 开户银行, 其他开户银行, 省, 市, 支行名称, 户名, 银行账号 (from the person's first
 * row), 领取方式, 账户编号 (codes joined by |), 领取频率, 首期领取金额, 每期领取金额, 最大领取金额, 最大领取次数, 过渡补贴公共账户机构编码,
 * 过渡补贴账户号, 首期过渡补贴金额, 每期过渡补贴金额, 指定续期领取日期（月）, 指定续期领取日期（日）.
 */
public class RetireManyDrawImpl extends DrawBusinessImpl implements RetireManyDraw {

	/**
	 * HEAD is manager_mode followed by the eight bank properties, so head column k is file column
	 * 2+k.
	 */
	private static final String[] HEAD = new String[9], HEAD_COLS = new String[9];
	static {
		HEAD[0] = "manager_mode";
		HEAD_COLS[0] = "管理费缴费方式";
		System.arraycopy(BANK, 0, HEAD, 1, 8);
		System.arraycopy(BANK_COLS, 0, HEAD_COLS, 1, 8);
	}

	/**
	 * RULE[i] is file column 11+i, so offset_corp_no (i=7) is column 18 and offset_code (i=8) is
	 * column 19.
	 */
	private static final String[] RULE = { "draw_mode", "code", "draw_freq", "first_draw_sum", "once_draw_sum", "max_draw_sum", "max_draw_num",
			"offset_corp_no", "offset_code", "first_offset_sum", "once_offset_sum", "draw_month", "draw_day" };

	private static final String[] RULE_COLS = { "领取方式", "账户编号", "领取频率", "首期领取金额", "每期领取金额", "最大领取金额", "最大领取次数", "过渡补贴公共账户机构编码",
			"过渡补贴账户号", "首期过渡补贴金额", "每期过渡补贴金额", "指定续期领取日期（月）", "指定续期领取日期（日）" };

	/** The columns filled as they are (the offset org and account are looked up by code). */
	private static final String[] RULE_FILL = { "draw_mode", "code", "draw_freq", "first_draw_sum", "once_draw_sum", "max_draw_sum",
			"max_draw_num", null, null, "first_offset_sum", "once_offset_sum", "draw_month", "draw_day" };

	/** Per draw mode: the fields it needs, those it leaves empty (as the screen checks them). */
	private static final String[][] MODES = {
			{ "0001", "once_draw_sum", "once_offset_sum,first_offset_sum,offset_corp_no,offset_code" },
			{ "0002", "once_offset_sum,offset_code,once_draw_sum,offset_corp_no", "" },
			{ "0003", "offset_corp_no,offset_code,once_offset_sum", "max_draw_num,first_draw_sum,once_draw_sum,max_draw_sum" },
			{ "0004", "offset_corp_no,offset_code,once_offset_sum", "max_draw_num,once_draw_sum,max_draw_sum" },
			{ "0005", "", "first_draw_sum,max_draw_num,offset_corp_no,once_draw_sum,max_draw_sum,offset_code,once_offset_sum" } };

	protected Class billClass() {
		return RetireManyDrawVO.class;
	}

	public List getAccounttypeVOs(String pk_org) {
		return getAccount(pk_org);
	}

	public OrgRefVO getOrgRefVOByPkaccounttype(String pk_accounttype) {
		// Takes the org of the account type with this pk.
		return (OrgRefVO) first("select vo.pk_org from AccounttypeRefVO vo where vo.pk = :v", pk_accounttype);
	}

	/** The draws of the task, the first entered first. */
	public List getRetireManyDrawInfo(final String pk_info_manage) {
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from RetireManyDrawVO vo where vo.pk_info_manage.pk_info_manage = :info order by vo.pk_draw")
						.setParameter("info", pk_info_manage).list();
			}
		});
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		// draws and used are keyed alike; used collects the account codes already given a rule on
		// the draw's earlier rows.
		Map draws = new LinkedHashMap(), used = new LinkedHashMap();
		// Keys in bad still have their later rows' columns filled and reported, but those rows are
		// never added.
		Set bad = new HashSet();
		// The group's plan gives the default frequency, month and day.
		PlanVO plan = getPlanInfo(getGroup_org(info.getOperate_org().getPk()));
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			// Built from the raw text, so the same person written with a different type or number
			// text makes a separate draw.
			String key = col(r, 0) + "|" + col(r, 1);
			RetireManyDrawVO vo = (RetireManyDrawVO) draws.get(key);
			if (vo == null && !bad.contains(key)) {
				// RETIR_DRAW persons are accepted here, and rule() then limits them to the
				// WITHOUT_DAY_OFFSET mode.
				PersonRefVO person = findPerson(info.getOperate_org().getPk(), col(r, 0), col(r, 1), null, new Short[] { PersonStatus.EFFECT.getShort(),
						PersonStatus.PLAN_KEEP.getShort(), PersonStatus.RETIR_DRAW.getShort() });
				vo = new RetireManyDrawVO();
				fill(vo, HEAD, HEAD_COLS, r, 2, err, line);
				checkBank(vo, err, line);
				if (vo.getManager_mode() == null)
					err.append(line + "[管理费缴费方式]不能为空！\n");
				if (person == null)
					err.append(line + "本机构及下级机构中没有该证件的可办理退休分期领取的人员！\n");
				else {
					if (inTask(info.getPk_info_manage(), person.getPk()))
						err.append(line + "人员重复！\n");
					String mutex = checkMutex(person);
					if (mutex.length() > 0)
						err.append(line + mutex);
					// Findings from warn go to the warnings, not to the errors.
					warn(vo, (PersonVO) load(PersonVO.class, person.getPk()), warnings, line);
				}
				// An error on a person's first row marks the key bad, and that row's rule is not
				// checked.
				if (err.length() > 0) {
					errors.append(err);
					bad.add(key);
					continue;
				}
				vo.setPk_info_manage(info);
				vo.setPk_person(person);
				// The draw belongs to the person's org, which is used for the account lookups
				// below.
				vo.setPk_org(person.getPk_org());
				vo.setDraw_type(Draw_type.RETIRE_MANY_DRAW.getCode().toString());
				vo.setBillstatus(Billstatus.NORMAL.getShort());
				vo.setDatastatus(Datastatus.INIT.getShort());
				vo.setDraw_mode_children(new ArraySet());
				draws.put(key, vo);
				used.put(key, new TreeSet());
			}
			DrawModeVO mode = new DrawModeVO();
			// Reads the rule columns starting at column 11.
			fill(mode, RULE_FILL, RULE_COLS, r, 11, err, line);
			if (vo != null)
				rule(vo, mode, r, plan, (Set) used.get(key), err, line);
			errors.append(err);
			// One bad row drops the whole draw at the end, its earlier good rows included.
			if (err.length() > 0 || vo == null)
				bad.add(key);
			else
				vo.getDraw_mode_children().add(mode);
		}
		List vos = new ArrayList();
		for (Object k : draws.keySet()) {
			if (bad.contains(k))
				continue;
			RetireManyDrawVO vo = (RetireManyDrawVO) draws.get(k);
			Set missing = new TreeSet();
			// Example: org accounts 1001, 2001 and 3001 with used {2001} leave missing [3001];
			// 1001 is never required.
			List accounts = getAccount(vo.getPk_org().getPk());
			for (int i = 0; i < accounts.size(); i++)
				if (!((AccounttypeRefVO) accounts.get(i)).getCode().startsWith("1"))
					missing.add(((AccounttypeRefVO) accounts.get(i)).getCode());
			missing.removeAll((Set) used.get(k));
			if (!missing.isEmpty())
				errors.append("证件号码为" + vo.getPk_person().getIdentity_no() + "的人员: 领取规则信息表中账户" + missing + "未设置规则！\n");
			// The draw is returned even when accounts are missing; the gap is only added to the
			// errors.
			vos.add(vo);
		}
		return vos;
	}

	/** A draw-mode row of the draw: its mode's fields, its accounts (used: those of the draw's earlier rows), its offset. */
	private void rule(RetireManyDrawVO vo, DrawModeVO mode, String[] r, PlanVO plan, Set used, StringBuffer err, String line) {
		// An unknown or empty mode is reported and ends the check, so no other column of the row
		// is examined.
		String m = mode.getDraw_mode();
		String[] fields = null;
		for (int i = 0; i < MODES.length; i++)
			if (MODES[i][0].equals(m))
				fields = MODES[i];
		if (fields == null) {
			err.append(line + "[领取方式]不能为空！\n");
			return;
		}
		String org = vo.getPk_org().getPk();
		// Column 18's org must exist, must not be the group, and must be among the root_org values
		// that OrgSub lists for the person's org.
		if (col(r, 18) != null) {
			mode.setOffset_corp_no((OrgRefVO) first("from OrgRefVO vo where vo.code = :v", col(r, 18)));
			if (mode.getOffset_corp_no() == null || getGroup_org(org).equals(mode.getOffset_corp_no().getPk())
					|| !ancestors(org).contains(mode.getOffset_corp_no().getPk()))
				err.append(line + "[过渡补贴公共账户机构编码]" + col(r, 18) + "不是该人员所属机构或其上级机构！\n");
			else if (col(r, 19) != null) {
				mode.setOffset_code(getAccount(mode.getOffset_corp_no().getPk(), col(r, 19)));
				// The offset account must exist under that org and its code must start with 1.
				if (mode.getOffset_code() == null || !col(r, 19).startsWith("1"))
					err.append(line + "[过渡补贴账户号]" + col(r, 19) + "账户填写错误！\n");
			}
		} else if (col(r, 19) != null)
			err.append(line + "[过渡补贴账户号]须与[过渡补贴公共账户机构编码]同时填写！\n");
		// Starts at 1 to skip draw_mode itself. A zero BigDecimal counts as empty for required
		// fields, but a must-be-empty field fails on any non-null value, 0 included; mode 0002's
		// list of fields to leave empty is blank, so it forbids nothing.
		for (int i = 1; i < RULE.length; i++) {
			Object v = ValueObjectUtil.getProperty(mode, RULE[i]);
			boolean empty = v == null || v instanceof BigDecimal && ((BigDecimal) v).signum() == 0;
			if (empty && Arrays.asList(fields[1].split(",")).contains(RULE[i]))
				err.append(line + "[" + RULE_COLS[i] + "]不能为空或为0！\n");
			else if (v != null && Arrays.asList(fields[2].split(",")).contains(RULE[i]))
				err.append(line + "[" + RULE_COLS[i] + "]必须为空！\n");
		}
		// WITHOUT_DAY_OFFSET is allowed only while the person is drawing, and every other mode
		// only while not drawing.
		boolean drawing = PersonStatus.RETIR_DRAW.getShort().equals(vo.getPk_person().getPerson_status());
		if (DrawModeRetireMany.WITHOUT_DAY_OFFSET.getCode().equals(m) != drawing)
			err.append(line + (drawing ? "[退休分期领取]的人员状态只能为[生效]或[计划内保留]才可以做此业务！\n" : "[不定期补偿领取]的人员状态只能为[退休领取中]才可以做此业务！\n"));
		// These two modes clear the schedule; the others fill empty schedule fields from the plan.
		if (DrawModeRetireMany.WITHOUT_DAY_OFFSET.getCode().equals(m) || DrawModeRetireMany.ONE_RATION.getCode().equals(m)) {
			mode.setDraw_freq(null);
			mode.setDraw_month(null);
			mode.setDraw_day(null);
		} else if (plan != null) {
			if (mode.getDraw_freq() == null)
				mode.setDraw_freq(plan.getDraw_freq());
			if (mode.getDraw_month() == null && plan.getDraw_month() != null)
				mode.setDraw_month(Short.valueOf(plan.getDraw_month().shortValue()));
			if (mode.getDraw_day() == null && plan.getAssign_draw_day() != null)
				mode.setDraw_day(Short.valueOf(plan.getAssign_draw_day().shortValue()));
		}
		// Compared with the draw's earlier rows: frequencies must match when both are set, and
		// months must match with null counting as a value.
		for (Object o : vo.getDraw_mode_children()) {
			DrawModeVO other = (DrawModeVO) o;
			if (other.getDraw_freq() != null && mode.getDraw_freq() != null && !other.getDraw_freq().equals(mode.getDraw_freq()))
				err.append(line + "[领取频率]同一人员不同账户领取频率必须一致！\n");
			if (other.getDraw_month() == null ? mode.getDraw_month() != null : !other.getDraw_month().equals(mode.getDraw_month()))
				err.append(line + "[指定续期领取日期：月]同一人员不同账户[指定续期领取日期：月]必须一致！\n");
		}
		mode.setPk_person(vo.getPk_person());
		mode.setChildAccountType(new ArraySet());
		// Example: "2001|3001" gives two accounts; an empty cell gives none and is reported.
		String[] codes = mode.getCode() == null ? new String[0] : mode.getCode().split("\\|");
		if (codes.length == 0)
			err.append(line + "[账户编号]不能为空！\n");
		String[] pks = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			// Codes starting with 1 are offset accounts and are refused here; other codes are
			// looked up under the person's org.
			AccounttypeRefVO account = codes[i].startsWith("1") ? null : getAccount(vo.getPk_org().getPk(), codes[i]);
			if (account == null)
				err.append(line + "[账户信息]中" + codes[i] + "账户填写错误！\n");
			else if (!used.add(codes[i]))
				err.append(line + "该 " + codes[i] + " 账户已经存在支付规则！\n");
			else {
				DrawModeAccountTypeVO child = new DrawModeAccountTypeVO();
				child.setPk_accounttype(account);
				mode.getChildAccountType().add(child);
				pks[i] = account.getPk();
				// The mode's main account is set only when the first code is valid.
				if (i == 0)
					mode.setPk_accounttype(account);
			}
		}
		// Failed codes leave null slots, which join renders as empty text between the separators.
		mode.setPk_accounttypes(StringUtils.join(pks, "|"));
	}

	/** Export 33: a row per draw-mode row, the draw's columns on each, the offset's org and account by code. */
	protected void exportRows(String id, Object bill, List rows) {
		RetireManyDrawVO vo = (RetireManyDrawVO) bill;
		for (Object o : vo.getDraw_mode_children()) {
			DrawModeVO mode = (DrawModeVO) o;
			// The layout is identity in columns 0–1, head in 2–10 and rule in 11–23; 18 and 19 are
			// then replaced by the offset org's and account's codes.
			List cells = identity(vo.getPk_person());
			addCells(vo, HEAD, cells);
			addCells(mode, RULE_FILL, cells);
			cells.set(18, mode.getOffset_corp_no() == null ? null : mode.getOffset_corp_no().getCode());
			cells.set(19, mode.getOffset_code() == null ? null : mode.getOffset_code().getCode());
			rows.add(texts(cells));
		}
	}

	/** The org and the orgs above it. */
	private List ancestors(final String pk_org) {
		return execute(new Work<List>() {
			public List run(Session s) {
				// The root_org values of the OrgSub rows for this org.
				return s.createQuery("select sub.root_org from OrgSub sub where sub.pk_org = :org").setParameter("org", pk_org).list();
			}
		});
	}
}
