/*
 * Handles changes to the payment of a person's last draw. Import builds one change per row: it
 * copies the draw's settings and rules, compares each bank column with the draw, and adds a change
 * row for each difference. save drops the rules held from before the change. approve copies the
 * bank fields and any new rules onto the draw. check decides whether a draw's payment may change,
 * lastDraw finds the newest draw, and first resolves a bank by name.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.BasePayEdit;
import nc.vo.eprk.BasePayEditVO;
import nc.vo.eprk.BasePayEdit_bVO;
import nc.vo.eprk.Custom_fieldVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayMonthsDrawModeVO;
import nc.vo.eprk.PayMonthsVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;
import org.springframework.core.enums.LabeledEnum;

/**
 * 支付信息修改服务: a change of the payment of a person's last draw (its bank block and draw rules), each changed
 * field a change row; the draw takes the change when the task is approved. The rules before the change are the
 * draw's own, only shown. Import 56: 证件类型, 证件号码, 开户银行, 其他开户银行, 省, 市, 支行名称, 户名, 银行账号 (empty:
 * unchanged).
 */
public class BasePayEditImpl extends InfoBusinessImpl implements BasePayEdit {

	/** What a change copies from the draw besides its bank block. */
	private static final String[] DRAW = { "pk_org", "draw_type", "dead_date", "compensation_mode", "draw_mode", "draw_avenue", "vest_mode" };

	protected String[] recordSource() {
		return new String[] { "eprk_base_pay_edit", null };
	}

	protected Class billClass() {
		return BasePayEditVO.class;
	}

	/** The rules before the change are the draw's: they are not stored with the change. */
	public Object save(Object vo) {
		((BasePayEditVO) vo).setPayMonthsDrawModesetPre(new ArraySet());
		// The pre-change rules are emptied before saving, so only the new rules are stored.
		return super.save(vo);
	}

	/** The draw's payment may change once its task is done, unless it is a death draw (paid to the beneficiaries). */
	public String check(PayMonthsVO vo) {
		// Checks in order: no draw, an unfinished task, then a death draw; "" means the change is
		// allowed.
		if (vo == null)
			return "该人员没有领取信息！";
		Info_manageVO info = vo.getPk_info_manage();
		if (info == null || !Info_status.OVER.getShort().equals(info.getInfo_status()))
			return "该人员最近一次的领取业务尚未完成，不能修改支付信息！";
		if (Draw_type.DEAD_DRAW.getCode().equals(vo.getDraw_type()))
			return "死亡领取的支付信息不能修改！";
		return "";
	}

	/** The custom fields of the person: a Map (field_name, custom_name) each. */
	public List getCustomInfo() {
		List list = new ArrayList();
		// Only the values of the custom field map are used, in its iteration order.
		for (Iterator it = getCustomFieldMap("Person").values().iterator(); it.hasNext();) {
			Custom_fieldVO f = (Custom_fieldVO) it.next();
			Map m = new HashMap();
			m.put("field_name", f.getField_name());
			m.put("custom_name", f.getCustom_name());
			list.add(m);
		}
		return list;
	}

	/** The draw takes the bank block and, when the change has them, the draw rules. */
	protected void approve(Session s, Object bill) {
		BasePayEditVO vo = (BasePayEditVO) bill;
		// A change without a draw key, or whose draw no longer exists, does nothing.
		PayMonthsVO draw = vo.getPk_draw() == null ? null : s.get(PayMonthsVO.class, vo.getPk_draw());
		if (draw == null)
			return;
		// Every bank field is copied, unchanged ones included; import seeded those from the draw,
		// so they keep their values.
		for (int i = 0; i < BasePayImpl.BANK.length; i++)
			ValueObjectUtil.setProperty(draw, BasePayImpl.BANK[i], ValueObjectUtil.getProperty(vo, BasePayImpl.BANK[i]));
		// With no rules on the change the draw keeps its own; otherwise its rules are all
		// replaced.
		if (vo.getPayMonthsDrawModeset() == null || vo.getPayMonthsDrawModeset().isEmpty())
			return;
		draw.getPayMonthsDrawModeset().clear();
		for (Iterator it = vo.getPayMonthsDrawModeset().iterator(); it.hasNext();) {
			PayMonthsDrawModeVO rule = (PayMonthsDrawModeVO) ValueObjectUtil.cloneBean(it.next());
			// Clearing the key makes each clone a new row linked to the draw.
			rule.setPk_draw_mode(null);
			rule.setPk_draw(draw.getPk_draw());
			draw.getPayMonthsDrawModeset().add(rule);
		}
	}

	/** The pk of the person's last draw (by operate date), or null. */
	private String lastDraw(final String pk_person) {
		return executeJdbc(new JdbcWork<String>() {
			public String run(Connection c) throws Exception {
				// Newest first, and only the first row is read; draws on the same operate date
				// give no fixed choice.
				PreparedStatement ps = c.prepareStatement("select t.pk_draw from eprk_draw t where t.pk_person = ? order by t.operate_date desc");
				ps.setString(1, pk_person);
				ResultSet rs = ps.executeQuery();
				String pk = rs.next() ? rs.getString(1) : null;
				ps.close();
				return pk;
			}
		});
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		String root = info.getOperate_org().getPk();
		List states = new ArrayList();
		// Collects every PersonStatus code as a Short, so findPerson matches persons of any
		// status.
		for (Iterator it = EnumUtil.getEnums(PersonStatus.class).iterator(); it.hasNext();)
			states.add(Short.valueOf(((LabeledEnum) it.next()).getCode().toString()));
		List list = new ArrayList();
		Map seen = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			PersonVO person = findPerson(root, col(r, 0), col(r, 1), (Short[]) states.toArray(new Short[0]));
			String pk_draw = person == null ? null : lastDraw(person.getPk_person());
			// Without a person or a draw the row gets one error and the rest of it is skipped.
			if (pk_draw == null) {
				errors.append(line + "本机构及下级机构中没有证件类型为" + col(r, 0) + "、证件号码为" + col(r, 1) + "且有领取信息的人员！\n");
				continue;
			}
			PayMonthsVO draw = (PayMonthsVO) load(PayMonthsVO.class, pk_draw);
			// A person seen in an earlier row is flagged, but the row is still checked in full.
			if (seen.put(person.getPk_person(), person) != null)
				err.append(line + "人员重复！\n");
			// The mutex message and the draw check are joined; a newline is added when the text
			// lacks one.
			String msg = checkMutex(person.getPk_person()) + check(draw);
			if (msg.length() > 0)
				err.append(line + msg + (msg.endsWith("\n") ? "" : "\n"));
			BasePayEditVO vo = new BasePayEditVO();
			vo.setPk_info_manage(info);
			vo.setPk_draw(pk_draw);
			vo.setPk_person((PersonRefVO) load(PersonRefVO.class, person.getPk_person()));
			vo.setBillstatus(Billstatus.NORMAL.getShort());
			vo.setDatastatus(Datastatus.INIT.getShort());
			vo.setBase_pay_edit_b(new ArraySet());
			vo.setPayMonthsDrawModeset(new ArraySet());
			for (int k = 0; k < DRAW.length; k++)
				ValueObjectUtil.setProperty(vo, DRAW[k], ValueObjectUtil.getProperty(draw, DRAW[k]));
			// The draw's rules are copied without keys, so approving the change sets the same
			// rules on the draw again.
			for (Iterator it = draw.getPayMonthsDrawModeset().iterator(); it.hasNext();) {
				PayMonthsDrawModeVO rule = (PayMonthsDrawModeVO) ValueObjectUtil.cloneBean(it.next());
				rule.setPk_draw_mode(null);
				rule.setPk_draw(null);
				vo.getPayMonthsDrawModeset().add(rule);
			}
			// Bank column k is cell 2 + k; an empty cell keeps the draw's value, and column 0, the
			// bank, is resolved by name.
			for (int k = 0; k < BasePayImpl.BANK.length; k++) {
				Object before = ValueObjectUtil.getProperty(draw, BasePayImpl.BANK[k]), after = before;
				String cell = col(r, 2 + k);
				if (cell != null)
					after = k == 0 ? first(cell) : cell;
				// A bank name with no match leaves the field null and records an error.
				if (k == 0 && cell != null && after == null)
					err.append(line + "[开户银行]" + cell + "不存在！\n");
				ValueObjectUtil.setProperty(vo, BasePayImpl.BANK[k], after);
				// Values are compared as text: banks by name, others by toString, null as "". A
				// cell repeating the draw's value adds no change row.
				String pre = before instanceof BankRefVO ? ((BankRefVO) before).getName() : before == null ? "" : before.toString();
				String sub = after instanceof BankRefVO ? ((BankRefVO) after).getName() : after == null ? "" : after.toString();
				if (!pre.equals(sub)) {
					BasePayEdit_bVO b = new BasePayEdit_bVO();
					b.setPk_base_pay_edit(vo);
					b.setAlter_item(BasePayImpl.BANK_COLS[k]);
					b.setAlter_field(BasePayImpl.BANK[k]);
					b.setAlter_pre(pre);
					b.setAlter_sub(sub);
					// The change date is the client's work date.
					b.setAlter_date(ClientENV.getInstance().getWorkDate());
					vo.getBase_pay_edit_b().add(b);
				}
			}
			boolean other = vo.getPk_bank() != null && "其他".equals(vo.getPk_bank().getName());
			if (other && (vo.getOther_account_bank() == null || vo.getOther_account_bank().length() == 0))
				err.append(line + "[开户银行]为其他时，[其他开户银行]不能为空！\n");
			// A row that changes nothing is an error.
			if (vo.getBase_pay_edit_b().isEmpty())
				err.append(line + "没有做任何的修改！\n");
			// A differing account name is only a warning; the row is still accepted.
			if (vo.getAccount_name() != null && !vo.getAccount_name().equals(person.getName()))
				warnings.append(line + "[户名]与员工[姓名]不一致！\n");
			errors.append(err);
			// A row is kept only when it has no errors; earlier rows' errors do not stop later
			// rows.
			if (err.length() == 0)
				list.add(vo);
		}
		return list;
	}

	/** Export 56: after the identity the bank block of the change. */
	protected void exportCells(String id, Object bill, List cells) {
		DrawBusinessImpl.addCells(bill, BasePayImpl.BANK, cells);
	}

	private BankRefVO first(final String name) {
		List list = execute(new Work<List>() {
			public List run(Session s) {
				// With several banks of the same name, the first one the query returns is used.
				return s.createQuery("from BankRefVO vo where vo.name = :name").setParameter("name", name).setMaxResults(1).list();
			}
		});
		return list.isEmpty() ? null : (BankRefVO) list.get(0);
	}
}
