/*
 * Imports and exports death draws, each Dead_drawVO carrying a set of beneficiaries. readImport
 * groups rows by the person's certificate type and number. A person's first row builds the draw
 * head and runs the person checks, and every row adds one beneficiary. A person with any failing
 * row is dropped entirely. Once all rows are read, the shares of each remaining draw are summed.
 * exportRows writes one row per beneficiary with the head columns repeated, in the import column
 * order.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.eprk.DeadDraw;
import nc.vo.eprk.Beneficiary_infoVO;
import nc.vo.eprk.Dead_drawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 死亡领取服务: a death draw is paid to the person's beneficiaries. 导入接口 19, a row a beneficiary (the rows of one
 * person make one draw): 证件类型, 证件号码, 死亡日期, 申请人姓名, 申请人证件类型, 申请人证件号码, 申请人地址, 申请人邮编, 申请人电话 (from the
 * person's first row), 受益人姓名, 性别, 受益人证件类型, 受益人证件号码, 出生日期, 与员工关系, 受益份额, 开户银行, 其他开户银行, 省, 市, 支行名称,
 * 户名, 银行账号.
 */
public class DeadDrawImpl extends DrawBusinessImpl implements DeadDraw {

	/**
	 * HEAD and HEAD_COLS are parallel: 7 properties and their column names, passed to fill
	 * starting at column 2. BENE and BENE_COLS pair 14 more starting at column 9.
	 */
	private static final String[] HEAD = { "dead_date", "proposer_name", "proposer_id_type", "proposer_id_no", "proposer_address", "proposer_post",
			"proposer_phone" };

	private static final String[] HEAD_COLS = { "死亡日期", "申请人姓名", "申请人证件类型", "申请人证件号码", "申请人地址", "申请人邮编", "申请人电话" };

	private static final String[] BENE = { "beneficiary_name", "beneficiary_gender", "pk_identity_type", "identity_no", "birthday", "relation",
			"beneficiary_percent", "pk_bank", "other_account_bank", "province", "city", "branch_bank_name", "account_name", "account_code" };

	private static final String[] BENE_COLS = { "受益人姓名", "性别", "受益人证件类型", "受益人证件号码", "出生日期", "与员工关系", "受益份额", "开户银行", "其他开户银行", "省",
			"市", "支行名称", "户名", "银行账号" };

	/** The relations a beneficiary of gender 1 (male) cannot have, and of gender 2. */
	private static final List NOT_MALE = Arrays.asList(new String[] { "03", "04", "07", "09", "11" }), NOT_FEMALE = Arrays.asList(new String[] {
			"02", "05", "06", "08", "10" });

	/**
	 * Tells the inherited draw base which bill class to handle.
	 */
	protected Class billClass() {
		return Dead_drawVO.class;
	}

	/** A death draw is of the draw type 死亡领取. */
	public Object save(Object vo) {
		// Sets the type only when unset, so a type already present is kept.
		if (((Dead_drawVO) vo).getDraw_type() == null)
			((Dead_drawVO) vo).setDraw_type(Draw_type.DEAD_DRAW.getCode().toString());
		return super.save(vo);
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		// The LinkedHashMap keeps draws in first-appearance order of persons. bad holds the keys
		// of persons with any failing row.
		Map draws = new LinkedHashMap();
		Set bad = new HashSet();
		UFDate today = new UFDate(ClientENV.getInstance().getWorkDate());
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			// The key is "type|number", so one person's rows need not be adjacent.
			String key = col(r, 0) + "|" + col(r, 1);
			Dead_drawVO vo = (Dead_drawVO) draws.get(key);
			// Only a person's first row is read for the head; later rows go straight to the
			// beneficiary part, and their head columns are ignored.
			if (vo == null && !bad.contains(key)) {
				// Only persons in effect, plan-keep or retirement-draw status can take a death
				// draw.
				PersonRefVO person = findPerson(info.getOperate_org().getPk(), col(r, 0), col(r, 1), null, new Short[] { PersonStatus.EFFECT.getShort(),
						PersonStatus.PLAN_KEEP.getShort(), PersonStatus.RETIR_DRAW.getShort() });
				vo = new Dead_drawVO();
				fill(vo, HEAD, HEAD_COLS, r, 2, err, line);
				if (person == null)
					err.append(line + "本机构及下级机构中没有该证件的可办理死亡领取的人员！\n");
				else {
					if (inTask(info.getPk_info_manage(), person.getPk()))
						err.append(line + "人员重复！\n");
					err.append(prefix(checkMutex(person), line));
					checkDeadDate(vo.getDead_date(), (PersonVO) load(PersonVO.class, person.getPk()), err, err, line);
				}
				// An error when exactly one of type and number is filled; both or neither pass.
				if (vo.getProposer_id_type() == null ? vo.getProposer_id_no() != null : vo.getProposer_id_no() == null)
					err.append(line + "[申请人证件类型]与[申请人证件号码]须同时填写！\n");
				else if (vo.getProposer_id_type() != null && PersonImpl.ID_CARD.equals(vo.getProposer_id_type().getPk()))
					err.append(prefix(PublicCheck.checkErrorId(vo.getProposer_id_no(), "申请人的"), line));
				err.append(prefix(PublicCheck.checkPostcode(vo.getProposer_post()), line));
				// When the head fails, the key is marked bad and the rest of this row, including
				// its beneficiary, is skipped.
				if (err.length() > 0) {
					errors.append(err);
					bad.add(key);
					continue;
				}
				vo.setPk_info_manage(info);
				vo.setPk_person(person);
				vo.setPk_org(person.getPk_org());
				vo.setDraw_type(Draw_type.DEAD_DRAW.getCode().toString());
				vo.setBillstatus(Billstatus.NORMAL.getShort());
				vo.setDatastatus(Datastatus.NORMAL.getShort());
				vo.setBeneficiary_infoset(new ArraySet());
				draws.put(key, vo);
			}
			// Every imported beneficiary gets order 1, which the share-sum check below relies on.
			Beneficiary_infoVO b = new Beneficiary_infoVO();
			fill(b, BENE, BENE_COLS, r, 9, err, line);
			b.setBeneficiary_order(Integer.valueOf(1));
			// Only the first failing check of this chain is reported; the checks after it run
			// independently.
			if (b.getBeneficiary_name() == null || b.getBeneficiary_gender() == null || b.getRelation() == null || b.getPk_bank() == null)
				err.append(line + "[受益人姓名]、[性别]、[与员工关系]、[开户银行]不能为空！\n");
			else if ((b.getBeneficiary_gender().intValue() == 1 ? NOT_MALE : NOT_FEMALE).contains(b.getRelation()))
				err.append(line + "受益人（" + b.getBeneficiary_name() + "）[是员工的]关系不正确！\n");
			else if ("其他".equals(b.getPk_bank().getName()) && b.getOther_account_bank() == null)
				err.append(line + "受益人中的 [其他开户银行] 不能为空！\n");
			if (b.getBirthday() != null && new UFDate(b.getBirthday()).after(today))
				err.append(line + "[受益人出生日期]应满足：出生日期＜＝系统当前日期！\n");
			// The share is a fraction: 0.5 means 50%. So 0 and 1.01 fail, and 1 passes.
			if (b.getBeneficiary_percent() == null || b.getBeneficiary_percent().signum() <= 0 || b.getBeneficiary_percent().compareTo(BigDecimal.ONE) > 0)
				err.append(line + "受益人（" + b.getBeneficiary_name() + "）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
			if (b.getPk_identity_type() != null && PersonImpl.ID_CARD.equals(b.getPk_identity_type().getPk()))
				err.append(prefix(PublicCheck.checkErrorId(b.getIdentity_no(), "受益人的"), line));
			// Ids are compared through String.valueOf, so two beneficiaries of the same name both
			// without an id count as duplicates.
			if (vo != null)
				for (Object o : vo.getBeneficiary_infoset()) {
					Beneficiary_infoVO other = (Beneficiary_infoVO) o;
					if (other.getBeneficiary_name().equals(b.getBeneficiary_name()) && String.valueOf(other.getIdentity_no()).equals(String.valueOf(b.getIdentity_no())))
						err.append(line + "受益人（" + b.getBeneficiary_name() + "）重复！\n");
				}
			errors.append(err);
			// A failing row marks the whole person bad. Beneficiaries already added stay on the
			// draw, but the draw is skipped below.
			if (err.length() > 0 || vo == null)
				bad.add(key);
			else
				vo.getBeneficiary_infoset().add(b);
		}
		List vos = new ArrayList();
		for (Object k : draws.keySet()) {
			if (bad.contains(k))
				continue;
			Dead_drawVO vo = (Dead_drawVO) draws.get(k);
			// Example: shares 0.6 and 0.4 sum to 1.0, and compareTo ignores scale, so it equals 1.
			// On a mismatch the message goes into errors and the draw is still added.
			BigDecimal sum = BigDecimal.ZERO;
			for (Object o : vo.getBeneficiary_infoset())
				sum = sum.add(((Beneficiary_infoVO) o).getBeneficiary_percent());
			if (sum.compareTo(BigDecimal.ONE) != 0)
				errors.append("证件号码为" + vo.getPk_person().getIdentity_no() + "的人员: [受益顺序]为1的受益份额之和必须为100%！\n");
			vos.add(vo);
		}
		return vos;
	}

	/** Export 19: a row per beneficiary, the draw's columns on each, as readImport reads them. */
	protected void exportRows(String id, Object bill, List rows) {
		Dead_drawVO vo = (Dead_drawVO) bill;
		for (Object b : vo.getBeneficiary_infoset()) {
			// Each row starts with the person's identity cells, then the head columns, then the
			// beneficiary's.
			List cells = identity(vo.getPk_person());
			addCells(vo, HEAD, cells);
			addCells(b, BENE, cells);
			rows.add(texts(cells));
		}
	}

	/** Each line of the message begins with the row's prefix. */
	private static String prefix(String msg, String line) {
		// "A\nB" with "第3行: " becomes "第3行: A\n第3行: B". A null message becomes "", and an empty
		// one stays empty because the pattern needs a character.
		return msg == null ? "" : msg.replaceAll("(?m)^(.)", line + "$1");
	}
}
