/*
 * Builds and applies retiree payout-account change bills. Each import row is matched to a retiree
 * with an instalment draw, and the draw's settings are copied onto a new bill. Every account
 * column that differs from the draw becomes a child change row. On approval, the bill's account
 * fields are copied back onto the latest such draw. ACCOUNT, LABELS and the import and export
 * columns all share one order.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.TransferAlter;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Ram_drawVO;
import nc.vo.eprk.Transfer_AlterVO;
import nc.vo.eprk.Transfer_Alter_bVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;

/**
 * 转账信息变更服务: a retiree's payout account; when the task is approved the account of his approved instalment
 * draw (退休分期领取, eprk_draw) is the bill's. Import id 45: 证件类型, 证件号码, 开户银行, 其他开户银行, 支行名称, 户名,
 * 银行账号, 省, 市 (empty: unchanged).
 */
public class TransferAlterImpl extends InfoBusinessImpl implements TransferAlter {

	/**
	 * These are property names present on both the bill and the draw. Index k lines up with
	 * LABELS[k] and import column 2+k. Index 0 holds a BankRefVO rather than text.
	 */
	private static final String[] ACCOUNT = { "pk_bank", "other_account_bank", "branch_bank_name", "account_name", "account_code", "province", "city" };

	private static final String[] LABELS = { "开户银行", "其他开户银行", "支行名称", "户名", "银行账号", "省", "市" };

	/**
	 * Draw settings copied unchanged from the found draw onto each imported bill.
	 */
	private static final String[] DRAW = { "draw_mode", "draw_freq", "fix_draw_num", "once_draw_sum", "first_draw_flag", "first_draw_sum",
			"draw_month", "draw_day", "draw_avenue", "manager_mode", "memo" };

	protected String[] recordSource() {
		return new String[] { "eprk_transfer_alter", null };
	}

	protected Class billClass() {
		return Transfer_AlterVO.class;
	}

	/** The person's approved instalment draw at the org (the latest), or null. */
	public Ram_drawVO getRamdrawVO(final String pk_person, final String pk_org) {
		return execute(new Work<Ram_drawVO>() {
			public Ram_drawVO run(Session s) {
				return draw(s, pk_person, pk_org);
			}
		});
	}

	/**
	 * Takes only the row with the highest pk_draw among the person's retire-many draws in BACK
	 * status at the org. That descending key order is what makes it the latest.
	 */
	private static Ram_drawVO draw(Session s, String pk_person, String pk_org) {
		List list = s.createQuery("from Ram_drawVO vo where vo.pk_person.pk = :person and vo.pk_org.pk = :org and vo.draw_type = :type"
				+ " and vo.billstatus = :back order by vo.pk_draw desc").setParameter("person", pk_person).setParameter("org", pk_org)
				.setParameter("type", Draw_type.RETIRE_MANY_DRAW.getCode().toString()).setParameter("back", Billstatus.BACK.getShort())
				.setMaxResults(1).list();
		return list.isEmpty() ? null : (Ram_drawVO) list.get(0);
	}

	protected void approve(Session s, Object bill) {
		Transfer_AlterVO vo = (Transfer_AlterVO) bill;
		Ram_drawVO draw = draw(s, vo.getPk_person().getPk(), vo.getPk_org().getPk());
		// The null check sits in the loop condition, so when no draw is found nothing is copied
		// and approval goes on without error.
		for (int i = 0; draw != null && i < ACCOUNT.length; i++)
			ValueObjectUtil.setProperty(draw, ACCOUNT[i], ValueObjectUtil.getProperty(vo, ACCOUNT[i]));
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		String root = info.getOperate_org().getPk();
		List list = new ArrayList();
		Map seen = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			PersonVO person = findPerson(root, col(r, 0), col(r, 1), new Short[] { PersonStatus.RETIR_DRAW.getShort() });
			// A row whose person is not found or has no such draw is reported and skipped at once,
			// because no bill can be built from it.
			Ram_drawVO draw = person == null ? null : getRamdrawVO(person.getPk_person(), person.getPk_org().getPk());
			if (draw == null) {
				errors.append(line + "本机构及下级机构中没有证件类型为" + col(r, 0) + "、证件号码为" + col(r, 1) + "且有审核通过的退休分期领取的人员！\n");
				continue;
			}
			// HashMap.put returns the previous value, so the second and later rows for the same
			// person are flagged. The first row is still kept if it has no other error.
			if (seen.put(person.getPk_person(), person) != null)
				err.append(line + "人员重复！\n");
			String mutex = checkMutex(person.getPk_person());
			if (mutex.length() > 0)
				err.append(line + mutex);
			Transfer_AlterVO vo = new Transfer_AlterVO();
			vo.setPk_info_manage(info);
			vo.setPk_person((PersonRefVO) load(PersonRefVO.class, person.getPk_person()));
			vo.setPk_org(person.getPk_org());
			vo.setDraw_type(Draw_type.RETIRE_MANY_DRAW.getCode().toString());
			vo.setBillstatus(Billstatus.NORMAL.getShort());
			vo.setDatastatus(Datastatus.INIT.getShort());
			vo.setTransfer_alterSet(new ArraySet());
			for (int k = 0; k < DRAW.length; k++)
				ValueObjectUtil.setProperty(vo, DRAW[k], ValueObjectUtil.getProperty(draw, DRAW[k]));
			for (int k = 0; k < ACCOUNT.length; k++) {
				// A null cell keeps the draw's value. Column 2 is looked up by bank name, and an
				// unknown name gives null, which the next check reports.
				Object before = ValueObjectUtil.getProperty(draw, ACCOUNT[k]), after = before;
				if (col(r, 2 + k) != null)
					after = k == 0 ? bank(col(r, 2)) : col(r, 2 + k);
				if (k == 0 && after == null)
					err.append(line + "[开户银行]" + (col(r, 2) == null ? "不能为空！\n" : col(r, 2) + "不存在！\n"));
				ValueObjectUtil.setProperty(vo, ACCOUNT[k], after);
				// Both sides are compared as trimmed text, with the bank compared by name. So only
				// a real change, such as account 123 to 456, adds a child row, and whitespace-only
				// differences add none.
				String pre = before instanceof BankRefVO ? ((BankRefVO) before).getName() : before == null ? "" : before.toString();
				String sub = after instanceof BankRefVO ? ((BankRefVO) after).getName() : after == null ? "" : after.toString();
				if (!pre.trim().equals(sub.trim())) {
					Transfer_Alter_bVO b = new Transfer_Alter_bVO();
					b.setAlter_item(LABELS[k]);
					b.setAlter_field(ACCOUNT[k]);
					b.setAlter_pre(pre);
					b.setAlter_sub(sub);
					b.setAlter_date(ClientENV.getInstance().getWorkDate());
					vo.getTransfer_alterSet().add(b);
				}
			}
			// The two bank fields must agree: 其他 requires an other-bank name, and any other bank
			// forbids one.
			boolean other = vo.getPk_bank() != null && "其他".equals(vo.getPk_bank().getName());
			if (other == (vo.getOther_account_bank() == null || vo.getOther_account_bank().length() == 0))
				err.append(line + (other ? "[开户银行]为其他时，[其他开户银行]不能为空！\n" : "[开户银行]不为其他时，[其他开户银行]必须为空！\n"));
			if (vo.getTransfer_alterSet().isEmpty())
				err.append(line + "没有做任何的修改！\n");
			// A row's errors are all reported together, and its bill is returned only when that
			// row produced none.
			errors.append(err);
			if (err.length() == 0)
				list.add(vo);
		}
		return list;
	}

	/**
	 * Returns the first bank whose name matches exactly, or null.
	 */
	private BankRefVO bank(final String name) {
		return execute(new Work<BankRefVO>() {
			public BankRefVO run(Session s) {
				List list = s.createQuery("from BankRefVO vo where vo.name = :name").setParameter("name", name).setMaxResults(1).list();
				return list.isEmpty() ? null : (BankRefVO) list.get(0);
			}
		});
	}

	/** Export 45: after the identity the bank columns (开户银行 by its name). */
	protected void exportCells(String id, Object bill, List cells) {
		for (int k = 0; k < ACCOUNT.length; k++) {
			Object v = ValueObjectUtil.getProperty(bill, ACCOUNT[k]);
			// Cells follow ACCOUNT order, so these export columns match import columns 2 onward,
			// with the bank written by name.
			cells.add(v instanceof BankRefVO ? ((BankRefVO) v).getName() : v);
		}
	}
}
