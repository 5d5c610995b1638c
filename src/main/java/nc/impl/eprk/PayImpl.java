package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.hibernate.Session;

import nc.itf.eprk.Pay;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_drawVO;
import nc.vo.eprk.Beneficiary_draw_back_VO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.PayVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Back_flag;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.Info_status;

/**
 * 支付领取服务. 领取单据 (eprk_draw) 的回退标志 back_flag: 正常 → 支付回退 (已回退) → 支付领取维护 (已修改) → 提交汇总机构
 * (已提交) → 兑付信息汇总成 Excel. 导入接口 27 (支付回退): 文件每行 证件类型, 证件号码, 找出该人员可回退的领取单据. 导入接口 26 (支付领取):
 * 证件类型, 证件号码, 领取类型 (退休一次领取, 退休分期领取, 出国定居领取, 死亡领取), 领款途径, 开户银行, 其他开户银行, 省, 市, 支行名称, 户名, 银行账号,
 * 死亡日期, 领取方式, 领取频率, 固定领取期数, 是否设置首期领取, 首期领取金额, 每期领取金额, 指定续期领取日期（月）, 指定续期领取日期（日）, 归属方式, then
 * for a draw abroad 按单据录入 a pair per account: 账户编码, 归属比例; a death draw is paid to the person's first-order beneficiaries.
 */
public class PayImpl extends DrawBusinessImpl implements Pay {

	/** 可回退的领取单据: 登录机构及下级机构的, 正常, 采集任务已完结. */
	private static final String BACK_DRAW_SQL = "select d.pk_draw from eprk_draw d, eprk_person p, eprk_identity_type t, eprk_info_manage i"
			+ " where p.pk_person = d.pk_person and t.pk_identity_type = p.pk_identity_type and i.pk_info_manage = d.pk_info_manage"
			+ " and t.identity_name = ? and p.identity_no = ? and d.back_flag = ? and i.info_status = ?"
			+ " and d.pk_org in (select s.pk_org from eprk_v_suborg s where s.root_org = ?) order by d.pk_draw";

	private static final String[] SUM_TITLES = { "机构", "员工姓名", "证件号码", "领取类型", "死亡日期", "收款人", "受益份额", "开户银行", "其他开户银行", "省",
			"市", "支行名称", "户名", "银行账号" };

	protected Class billClass() {
		return PayVO.class;
	}

	/** Only the draws entered here set their task's figures (not those maintained after the task is over). */
	protected void record(Object bill) {
		if (bill instanceof PayVO)
			super.record(bill);
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		return readDraws(rows, info, PayVO.class, "dead_date", "死亡日期", new String[] { "1", "2", "3", "4" }, false, errors, warnings);
	}

	/** Export 26: the columns of readDraws, 死亡日期 among them. */
	protected void exportCells(String id, Object bill, List cells) {
		exportDraw(bill, "dead_date", cells);
	}

	/** A death draw: its date; no account of its own, paid to the person's first-order beneficiaries. */
	protected void dead(Object vo, PersonVO person, StringBuffer err, StringBuffer warnings, String line) {
		PayVO pay = (PayVO) vo;
		checkDeadDate(pay.getDead_date(), person, err, warnings, line);
		for (int i = 0; i < BANK.length; i++)
			ValueObjectUtil.setProperty(pay, BANK[i], null);
		pay.setBeneficiary_infoset(new ArraySet());
		final String pk_person = person.getPk_person();
		List list = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from BeneficiaryVO vo where vo.pk_person.pk_person = :p and vo.sequence = 1 order by vo.pk_beneficiary")
						.setParameter("p", pk_person).list();
			}
		});
		for (int i = 0; i < list.size(); i++) {
			BeneficiaryVO b = (BeneficiaryVO) list.get(i);
			Beneficiary_drawVO d = new Beneficiary_drawVO();
			d.setBeneficiary_name(b.getName());
			d.setBeneficiary_gender(b.getGender());
			d.setPk_identity_type(b.getPk_identity_type() == null || "无证件".equals(b.getPk_identity_type().getName()) ? null : b.getPk_identity_type());
			d.setIdentity_no(b.getIdentity_no());
			d.setBirthday(b.getBirthday());
			d.setRelation(b.getRelation());
			d.setBeneficiary_order(b.getSequence());
			d.setBeneficiary_percent(b.getPercent());
			pay.getBeneficiary_infoset().add(d);
		}
		if (list.isEmpty())
			err.append(line + "死亡领取时受益人信息不能为空！\n");
	}

	/** Sets the back flag of the draws. */
	public void updateBackFlag(final Object[] vos, final String back_flag) {
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				try (PreparedStatement ps = c.prepareStatement("update eprk_draw set back_flag = ? where pk_draw = ?")) {
					for (int i = 0; i < vos.length; i++) {
						ps.setString(1, back_flag);
						ps.setString(2, ((AbstractValueObject) vos[i]).getPrimaryKey());
						ps.executeUpdate();
					}
				}
				return null;
			}
		});
	}

	/** Stores the maintained draw of a backed one: it is edited now. */
	public Object payEdit(PayBackVO vo) {
		checkBacked(vo);
		vo.setBack_flag(Back_flag.EDITED.getCode().toString());
		return load(PayBackVO.class, ((PayBackVO) save(vo)).getPk_draw());
	}

	/** Stores the draw as entered, its back flag kept; a new one is an edited draw. */
	public Object savePayEdit(PayBackVO vo) {
		if (vo.getPk_draw() == null)
			vo.setBack_flag(Back_flag.EDITED.getCode().toString());
		else
			checkBacked(vo);
		return load(PayBackVO.class, ((PayBackVO) save(vo)).getPk_draw());
	}

	/** Only a backed or edited draw is maintained. */
	private void checkBacked(PayBackVO vo) {
		PayBackVO stored = (PayBackVO) load(PayBackVO.class, vo.getPk_draw());
		if (stored == null)
			throw new BusinessException("该支付领取信息不存在！");
		String flag = stored.getBack_flag();
		if (!Back_flag.BACK.getCode().toString().equals(flag) && !Back_flag.EDITED.getCode().toString().equals(flag))
			throw new BusinessException("该支付领取信息未回退或已提交，不能维护！");
	}

	/**
	 * An .xls (sheet named as the file) of the payees of the draws: a row per draw, a row per beneficiary for a death
	 * draw.
	 */
	public byte[] sum(String filename, Object[] vos) {
		List rows = new ArrayList();
		for (int i = 0; i < vos.length; i++) {
			PayBackVO vo = (PayBackVO) load(PayBackVO.class, ((PayBackVO) vos[i]).getPk_draw());
			String type = vo.getDraw_type();
			String[] head = { vo.getPk_org() == null ? "" : vo.getPk_org().getName(), vo.getPk_person() == null ? "" : vo.getPk_person().getName(),
					vo.getPk_person() == null ? "" : vo.getPk_person().getIdentity_no(), EnumUtil.getLabel(Draw_type.class, type), vo.getDead_date() };
			if (Draw_type.DEAD_DRAW.getCode().equals(type)) {
				for (Iterator it = vo.getBeneficiary_infoset().iterator(); it.hasNext();) {
					Beneficiary_draw_back_VO b = (Beneficiary_draw_back_VO) it.next();
					rows.add(row(head, b.getBeneficiary_name(), b.getBeneficiary_percent() == null ? null : b.getBeneficiary_percent()
							.stripTrailingZeros().toPlainString(), b.getPk_bank() == null ? null : b.getPk_bank().getName(),
							new String[] { b.getOther_account_bank(), b.getProvince(), b.getCity(), b.getBranch_bank_name(), b.getAccount_name(),
									b.getAccount_code() }));
				}
			} else
				rows.add(row(head, head[1], null, vo.getPk_bank() == null ? null : vo.getPk_bank().getName(), new String[] {
						vo.getOther_account_bank(), vo.getProvince(), vo.getCity(), vo.getBranch_bank_name(), vo.getAccount_name(), vo.getAccount_code() }));
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			WritableWorkbook book = Workbook.createWorkbook(out);
			WritableSheet sheet = book.createSheet(filename.replaceFirst("\\.[^.]*$", ""), 0);
			for (int c = 0; c < SUM_TITLES.length; c++)
				sheet.addCell(new Label(c, 0, SUM_TITLES[c]));
			for (int r = 0; r < rows.size(); r++) {
				String[] cells = (String[]) rows.get(r);
				for (int c = 0; c < cells.length; c++)
					sheet.addCell(new Label(c, r + 1, cells[c] == null ? "" : cells[c]));
			}
			book.write();
			book.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new BusinessException("生成兑付信息文件失败:" + e.getMessage(), e);
		}
	}

	private static String[] row(String[] head, String payee, String percent, String bank, String[] account) {
		String[] row = new String[SUM_TITLES.length];
		System.arraycopy(head, 0, row, 0, head.length);
		row[5] = payee;
		row[6] = percent;
		row[7] = bank;
		System.arraycopy(account, 0, row, 8, account.length);
		return row;
	}

	/** 导入接口 26, 27: {errors, warnings}. */
	public String[] checkImport(String id, List rows, Map params) {
		if ("26".equals(id))
			return super.checkImport(id, rows, params);
		StringBuffer errors = new StringBuffer();
		backDraws(id, rows, errors);
		return new String[] { errors.toString(), "" };
	}

	/** 导入接口 27: the draws of the file's persons that can be backed (PayBackVO), for the screen's list. */
	public List execImportWithResult(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		List pks = backDraws(id, rows, errors);
		if (errors.length() > 0)
			throw new BusinessException(errors.toString());
		List vos = new ArrayList();
		for (int i = 0; i < pks.size(); i++)
			vos.add(load(PayBackVO.class, (String) pks.get(i)));
		return vos;
	}

	/** The pks of the draws the rows name; what is wrong goes to errors. */
	private List backDraws(String id, final List rows, final StringBuffer errors) {
		if (!"27".equals(id))
			throw new BusinessException("支付领取服务没有导入接口[" + id + "]");
		final String root = ClientENV.getInstance().getPk_org();
		return executeJdbc(new JdbcWork<List>() {
			public List run(Connection c) throws Exception {
				List pks = new ArrayList();
				Map seen = new HashMap();
				try (PreparedStatement ps = c.prepareStatement(BACK_DRAW_SQL)) {
					for (int i = 0; i < rows.size(); i++) {
						String[] r = (String[]) rows.get(i);
						String type = r.length > 0 ? r[0].trim() : "", no = r.length > 1 ? r[1].trim() : "";
						String line = "第" + (i + 1) + "行: ";
						if (type.length() == 0 || no.length() == 0) {
							errors.append(line + "[证件类型]、[证件号码]不能为空！\n");
							continue;
						}
						Object before = seen.put(type + "|" + no, Integer.valueOf(i + 1));
						if (before != null) {
							errors.append(line + "与第" + before + "行是同一人员！\n");
							continue;
						}
						ps.setString(1, type);
						ps.setString(2, no);
						ps.setString(3, Back_flag.NORMAL.getCode().toString());
						ps.setShort(4, Info_status.OVER.getShort().shortValue());
						ps.setString(5, root);
						int found = 0;
						try (ResultSet rs = ps.executeQuery()) {
							while (rs.next()) {
								pks.add(rs.getString(1));
								found++;
							}
						}
						if (found == 0)
							errors.append(line + "本机构及下级机构中没有证件类型为" + type + "、证件号码为" + no + "的可回退的支付领取信息！\n");
					}
				}
				return pks;
			}
		});
	}
}
