package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.InnerMove;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.InnerMoveLogVO;
import nc.vo.eprk.Inner_moveVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.Movestatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;

/**
 * 人员内部调动服务. A move (RECORD) may be sent to the receiving org to answer (ToAnswer: TO_ANSWER, with a log row
 * InnerMoveLogVO of the same status for the receiving org); a task with moves still waiting for their answer is not
 * committed. The person belongs to the new org when the task is approved, or at once on Commit where the group's
 * business settings do not send inner moves to audit (is_inner_move false). Imports: id 7: 证件类型, 证件号码,
 * 转入机构编码, 转移申请日期, 离职日期; id 40 (with vesting): the same, then 归属方式 (按计划规则 / 按单据录入) and, under
 * 按单据录入, pairs of 账户编码, 归属比例 (0-1) for every account of the person's org. The receiving org answers a move
 * waiting for it: Answer (同意接收) makes the answer row and its move ANSWERED; Refuse gives both back to RECORD, so the
 * move drops out of the answer list and returns to its sender. Only rows still waiting are answered.
 */
public class InnerMoveImpl extends InfoBusinessImpl implements InnerMove {

	protected String[] recordSource() {
		return new String[] { "eprk_inner_move", null };
	}

	protected Class billClass() {
		return Inner_moveVO.class;
	}

	/** The moves of these tasks still waiting for the receiving org's answer: a message, or "". */
	public String checkAllvoAnswers(Object[] infos) {
		List moves = getInnerMove(infos);
		StringBuffer msg = new StringBuffer();
		for (int i = 0; i < moves.size(); i++) {
			Inner_moveVO vo = (Inner_moveVO) moves.get(i);
			if (Movestatus.TO_ANSWER.getShort().equals(vo.getMovestatus()))
				msg.append("采集流水号为:" + vo.getPk_info_manage().getSerial_no() + " 的任务中[" + vo.getPk_person().getName() + "]的调动尚待转入机构应答！\n");
		}
		return msg.toString();
	}

	/** The apply date of the person's latest approved move (the day he came to his org): key apply_date; null when none. */
	public Map getApply_date(final String pk_person) {
		List list = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("select max(vo.apply_date) from Inner_moveVO vo where vo.pk_person.pk = :pk and vo.billstatus = :back")
						.setParameter("pk", pk_person).setParameter("back", Billstatus.BACK.getShort()).list();
			}
		});
		if (list.isEmpty() || list.get(0) == null)
			return null;
		Map map = new HashMap();
		map.put("apply_date", list.get(0));
		return map;
	}

	public List getInnerMove(Object[] infos) {
		final List pks = new ArrayList();
		for (int i = 0; i < infos.length; i++)
			pks.add(((Info_manageVO) infos[i]).getPk_info_manage());
		if (pks.isEmpty())
			return new ArrayList();
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from Inner_moveVO vo where vo.pk_info_manage.pk_info_manage in (:pks)").setParameterList("pks", pks).list();
			}
		});
	}

	/** Sends the task's recorded moves to their receiving orgs to answer; the task as it is now. */
	public Info_manageVO toAnswer(final Info_manageVO infovo) {
		execute(new Work<Object>() {
			public Object run(Session s) {
				Info_manageVO info = s.get(Info_manageVO.class, infovo.getPk_info_manage());
				if (info.getInfo_status() != null)
					throw new BusinessException("采集流水号为:" + info.getSerial_no() + " 的采集任务已提交或作废，不能发送应答！");
				List moves = s.createQuery("from Inner_moveVO vo where vo.pk_info_manage.pk_info_manage = :pk and vo.movestatus = :record")
						.setParameter("pk", info.getPk_info_manage()).setParameter("record", Movestatus.RECORD.getShort()).list();
				if (moves.isEmpty())
					throw new BusinessException("该任务中没有需要发送应答的人员内部调动记录！");
				for (int i = 0; i < moves.size(); i++) {
					Inner_moveVO vo = (Inner_moveVO) moves.get(i);
					vo.setMovestatus(Movestatus.TO_ANSWER.getShort());
					InnerMoveLogVO log = new InnerMoveLogVO();
					log.setPk_inner_move(vo.getPk_inner_move());
					log.setPk_person(vo.getPk_person());
					log.setPk_org(vo.getPk_org());
					log.setPk_new_org(vo.getPk_new_org());
					log.setApply_date(vo.getApply_date());
					log.setMovestatus(Movestatus.TO_ANSWER.getShort());
					s.save(log);
				}
				return null;
			}
		});
		return (Info_manageVO) load(Info_manageVO.class, infovo.getPk_info_manage());
	}

	/** Moves the persons of the tasks to their new orgs and ends the tasks (approved); the tasks as they are now. */
	public Object[] setInnerMovePsnStatus(final String[] pk_info_manages) {
		for (int i = 0; i < pk_info_manages.length; i++)
			approve(pk_info_manages[i]);
		return execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				Object[] infos = new Object[pk_info_manages.length];
				for (int i = 0; i < infos.length; i++) {
					Info_manageVO info = s.get(Info_manageVO.class, pk_info_manages[i]);
					info.setInfo_status(Info_status.OVER.getShort());
					info.setBillstatus(Billstatus.BACK.getShort());
					infos[i] = info;
				}
				return infos;
			}
		});
	}

	/** The person belongs to the new org; the move keeps the org he left. */
	protected void approve(Session s, Object bill) {
		Inner_moveVO vo = (Inner_moveVO) bill;
		PersonVO person = s.get(PersonVO.class, vo.getPk_person().getPk());
		vo.setPk_old_org(person.getPk_org());
		person.setPk_org(vo.getPk_new_org());
	}

	/** Deletes the move with its log rows. */
	public void delete(Object vo) {
		deleteLogs(new Object[] { vo });
		super.delete(vo);
	}

	/** Deletes the moves with their log rows; their tasks' figures follow. */
	public void deleteAll(Object[] vos) {
		deleteLogs(vos);
		super.deleteAll(vos);
		for (int i = 0; i < vos.length; i++)
			record(vos[i]);
	}

	private void deleteLogs(final Object[] vos) {
		execute(new Work<Object>() {
			public Object run(Session s) {
				for (int i = 0; i < vos.length; i++)
					s.createQuery("delete from InnerMoveLogVO vo where vo.pk_inner_move = :pk").setParameter("pk",
							((Inner_moveVO) vos[i]).getPk_inner_move()).executeUpdate();
				return null;
			}
		});
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		String root = info.getOperate_org().getPk();
		String group = getGroup_org(root);
		Business_setVO set = getBusinessSet(root);
		boolean vesting = "40".equals(id);
		String today = ClientENV.getInstance().getWorkDate();
		List list = new ArrayList();
		Map seen = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			PersonVO person = findPerson(root, col(r, 0), col(r, 1), new Short[] { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() });
			if (person == null) {
				errors.append(line + "本机构及下级机构中没有证件类型为" + col(r, 0) + "、证件号码为" + col(r, 1) + "的在职或保留人员！\n");
				continue;
			}
			StringBuffer err = new StringBuffer();
			if (seen.put(person.getPk_person(), person) != null)
				err.append(line + "人员重复！\n");
			String mutex = checkMutex(person.getPk_person());
			if (mutex.length() > 0)
				err.append(line + mutex);
			OrgRefVO org = col(r, 2) == null ? null : org(group, col(r, 2));
			if (org == null || org.getPk().equals(person.getPk_org().getPk()))
				err.append(line + "[转入机构]" + col(r, 2) + "不是本集团中人员所属机构以外的机构！\n");
			String apply = col(r, 3), leave = col(r, 4);
			if (apply == null || !apply.matches("\\d{4}-\\d{2}-\\d{2}"))
				err.append(line + "[转移申请日期]不能为空，格式应为yyyy-MM-dd！\n");
			else {
				Map last = getApply_date(person.getPk_person());
				if (last != null && apply.compareTo((String) last.get("apply_date")) < 0)
					err.append(line + "转移申请日期 要大于等于 转入本单位日期!\n");
				if (person.getEffect_date() != null && apply.compareTo(person.getEffect_date()) < 0)
					err.append(line + "转移申请日期 要大于等于 人员生效日期!\n");
			}
			if (leave != null && !leave.matches("\\d{4}-\\d{2}-\\d{2}"))
				err.append(line + "[离职日期]格式应为yyyy-MM-dd！\n");
			else if (leave != null)
				for (Iterator it = PublicCheck.checkinnerLeaveDate(new UFDate(leave), new UFDate(today)).iterator(); it.hasNext();)
					err.append(line + it.next());
			else if (vesting && set != null && Boolean.TRUE.equals(set.getIs_need_leave_move_date()))
				err.append(line + "[离职日期]不能为空！\n");
			Inner_moveVO vo = new Inner_moveVO();
			vo.setPk_info_manage(info);
			vo.setPk_person((PersonRefVO) load(PersonRefVO.class, person.getPk_person()));
			vo.setPk_org(person.getPk_org());
			vo.setPk_new_org(org);
			vo.setApply_date(apply);
			vo.setLeave_date(leave);
			vo.setMovestatus(Movestatus.RECORD.getShort());
			vo.setBillstatus(Billstatus.NORMAL.getShort());
			vo.setDatastatus(Datastatus.NORMAL.getShort());
			vo.setBelong_proportion(new ArraySet());
			if (vesting && err.length() == 0)
				vesting(vo, r, line, err);
			errors.append(err);
			if (err.length() == 0)
				list.add(vo);
		}
		return list;
	}

	/** The vesting rows of an import 40 row: by the rules (按计划规则) or the rates of the row (按单据录入). */
	private void vesting(Inner_moveVO vo, String[] r, String line, StringBuffer err) {
		vo.setVest_mode("按计划规则".equals(col(r, 5)) ? Vest_mode.PLAN_ROLE.getShort() : "按单据录入".equals(col(r, 5)) ? Vest_mode.BILL.getShort() : null);
		if (vo.getVest_mode() == null) {
			err.append(line + "[归属方式]只能为按计划规则或按单据录入！\n");
			return;
		}
		Map rates = new HashMap();
		for (int k = 6; col(r, k) != null; k += 2)
			rates.put(col(r, k), col(r, k + 1));
		List accounts = getAccount(vo.getPk_org().getPk());
		Belong_proportionVO[] rows = new Belong_proportionVO[accounts.size()];
		for (int k = 0; k < rows.length; k++) {
			AccounttypeRefVO account = (AccounttypeRefVO) accounts.get(k);
			rows[k] = new Belong_proportionVO();
			rows[k].setPk_person(vo.getPk_person());
			rows[k].setPk_accounttype(account);
			rows[k].setPk_businesstype("InnerMoveBelong");
			if (Vest_mode.BILL.getShort().equals(vo.getVest_mode())) {
				try {
					rows[k].setBelong_rate(new BigDecimal((String) rates.get(account.getCode())));
				} catch (RuntimeException e) {
					rows[k].setBelong_rate(null);
				}
				if (rows[k].getBelong_rate() == null || rows[k].getBelong_rate().signum() < 0 || rows[k].getBelong_rate().compareTo(BigDecimal.ONE) > 0)
					err.append(line + account.getCode() + " 的[归属比例]应满足：0＜＝归属比例＜＝100%！\n");
			}
		}
		if (Vest_mode.PLAN_ROLE.getShort().equals(vo.getVest_mode()))
			try {
				calculateVestPercent(rows, vo.getPk_org().getPk());
			} catch (BusinessException e) {
				err.append(line + e.getMessage() + "\n");
			}
		for (int k = 0; k < rows.length; k++)
			vo.getBelong_proportion().add(rows[k]);
	}

	/** The approved org of the group with this code. */
	private OrgRefVO org(final String group, final String code) {
		return execute(new Work<OrgRefVO>() {
			public OrgRefVO run(Session s) {
				List list = s.createQuery("from OrgRefVO vo where vo.code = :code and vo.pk in (select sub.pk_org from OrgSub sub"
						+ " where sub.root_org = :group and sub.billstatus = :back)").setParameter("code", code).setParameter("group", group)
						.setParameter("back", Billstatus.BACK.getShort()).list();
				return list.isEmpty() ? null : (OrgRefVO) list.get(0);
			}
		});
	}

	public Object answer(Object vo) {
		return answerAll(new Object[] { vo })[0];
	}

	public Object refuse(Object vo) {
		return refuseAll(new Object[] { vo })[0];
	}

	public Object[] answerAll(Object[] vos) {
		return setMovestatus(vos, Movestatus.ANSWERED.getShort());
	}

	public Object[] refuseAll(Object[] vos) {
		return setMovestatus(vos, Movestatus.RECORD.getShort());
	}

	/** In one transaction: each stored answer row, which must be waiting, and its move take the status. */
	private Object[] setMovestatus(final Object[] vos, final Short status) {
		return execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				Object[] result = new Object[vos.length];
				for (int i = 0; i < vos.length; i++) {
					InnerMoveLogVO log = s.get(InnerMoveLogVO.class, ((InnerMoveLogVO) vos[i]).getPk_innermovelog());
					if (log == null || !Movestatus.TO_ANSWER.getShort().equals(log.getMovestatus()))
						throw new BusinessException("调动记录" + (log == null ? "已被删除" : "[" + log.getPk_person().getName() + "]已经应答过") + "，请刷新后再试！");
					log.setMovestatus(status);
					Inner_moveVO move = log.getPk_inner_move() == null ? null : s.get(Inner_moveVO.class, log.getPk_inner_move());
					if (move != null)
						move.setMovestatus(status);
					result[i] = log;
				}
				return result;
			}
		});
	}

	/** Export 7: after the identity 转入机构编码, 转移申请日期, 离职日期; 40 also 归属方式 and, 按单据录入, the pairs. */
	protected void exportCells(String id, Object bill, List cells) {
		Inner_moveVO vo = (Inner_moveVO) bill;
		cells.add(vo.getPk_new_org() == null ? null : vo.getPk_new_org().getCode());
		cells.add(vo.getApply_date());
		cells.add(vo.getLeave_date());
		if (!"40".equals(id))
			return;
		cells.add(EnumUtil.getLabel(Vest_mode.class, vo.getVest_mode()));
		if (Vest_mode.BILL.getShort().equals(vo.getVest_mode()))
			addRates(cells, vo.getBelong_proportion());
	}
}
