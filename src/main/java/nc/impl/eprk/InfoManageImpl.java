/*
 * Handles collection tasks through their life: a new task gets a day-based serial number and the
 * free state, and edits are refused once it has left that state. Commit and report set a task to
 * TO_AUDIT and fill its audit copy, an Info_processVO with the same pk, before
 * InfoProcessImpl.handOn passes it to an org. Discard marks the task and any copy, delete removes
 * bills, copy and task, and back and sum hand the copies to InfoProcessImpl with the login org.
 * Each batch method does all its elements in one Session work and stops at the first task that
 * fails its state check.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import nc.itf.eprk.InfoManage;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Info_status;

import org.hibernate.Session;

/**
 * 信息采集任务服务. A task (package) is free (info_status null, billstatus NORMAL) while its bills are entered;
 * Commit/Report hand it on (TO_AUDIT, billstatus UNBACK) with its audit copy Info_processVO of the same pk;
 * Discard ends it (DISCARD). Its bills are the rows of its business type's class (eprk_businesstype.vo_name)
 * whose pk_info_manage is the task.
 */
public class InfoManageImpl extends EprkBusinessImpl implements InfoManage {

	/** A new task gets its serial number (work date and a number of the day) and the free state. */
	public Object save(Object vo) {
		Info_manageVO info = (Info_manageVO) vo;
		// A null pk means the task has never been stored, so it is set up as new.
		if (info.getPk_info_manage() == null) {
			// A serial number given by the caller is kept, and a null, empty or whitespace-only
			// one is generated.
			if (info.getSerial_no() == null || info.getSerial_no().trim().length() == 0)
				info.setSerial_no(newSerialNo());
			info.setBillstatus(Billstatus.NORMAL.getShort());
			info.setInfo_status(null);
			info.setRecord_persons(Integer.valueOf(0));
		} else {
			// For an existing task, the state is checked on the stored row rather than the
			// caller's copy, so a copy still showing a null status cannot overwrite a task that
			// has been handed on.
			Info_manageVO stored = (Info_manageVO) load(Info_manageVO.class, info.getPk_info_manage());
			if (stored != null && stored.getInfo_status() != null)
				throw new BusinessException("采集流水号为:" + stored.getSerial_no() + " 的采集任务已提交或作废，不能修改！");
		}
		return super.save(info);
	}

	private String newSerialNo() {
		// Dashes are removed so that the prefix holds digits only.
		final String day = ClientENV.getInstance().getWorkDate().replace("-", "");
		int n = executeJdbc(new JdbcWork<Integer>() {
			public Integer run(Connection c) throws Exception {
				PreparedStatement ps = c.prepareStatement("select serial_no from eprk_info_manage where serial_no like ?");
				// The four underscores make LIKE match only serial numbers of exactly four
				// characters after the day prefix.
				ps.setString(1, day + "____");
				ResultSet rs = ps.executeQuery();
				int count = 0;
				while (rs.next()) {
					String no = rs.getString(1).substring(day.length());
					// Tails that are not four digits are skipped, so count ends as the highest
					// number used that day, or 0 if there is none.
					if (no.matches("\\d{4}"))
						count = Math.max(count, Integer.parseInt(no));
				}
				ps.close();
				return Integer.valueOf(count);
			}
		}).intValue();
		// Adding 10001 gives a five-digit number, and dropping its first digit leaves the next
		// number padded to four: n=0 gives "10001" and so "0001", and n=41 gives "10042" and so
		// "0042".
		return day + String.valueOf(10001 + n).substring(1);
	}

	/** Commits the tasks to the audit of their own org. */
	public Object[] commitAll(Object[] infos) {
		return handOn(infos, false);
	}

	/** Reports the tasks to the audit of the upper org. */
	public Object[] reportAll(Object[] infos) {
		return handOn(infos, true);
	}

	private Object[] handOn(final Object[] infos, final boolean up) {
		return execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				Object[] result = new Object[infos.length];
				for (int i = 0; i < infos.length; i++) {
					// The task is reloaded in the session, so its state and org are the stored
					// ones, not the caller's.
					Info_manageVO info = s.get(Info_manageVO.class, ((Info_manageVO) infos[i]).getPk_info_manage());
					// Only a free task can be handed on, and any other state stops the whole
					// batch.
					if (info.getInfo_status() != null)
						throw new BusinessException("采集流水号为:" + info.getSerial_no() + " 的采集任务已提交或作废，不能再提交！");
					String org = info.getOperate_org().getPk();
					// For a report, the task goes to the parent org from sm_org, and when no
					// parent is found it stays with the task's own org.
					String parent = up ? parentOrg(s, org) : null;
					info.setLastaudit_org(parent == null ? org : parent);
					info.setInfo_status(Info_status.TO_AUDIT.getShort());
					info.setBillstatus(Billstatus.UNBACK.getShort());
					// The audit copy shares the task's pk, so an existing one is refilled and
					// otherwise a new one is created.
					Info_processVO process = s.get(Info_processVO.class, info.getPk_info_manage());
					if (process == null) {
						process = new Info_processVO();
						process.setPk_info_process(info.getPk_info_manage());
					}
					process.setSerial_no(info.getSerial_no());
					process.setPk_businesstype(info.getPk_businesstype());
					process.setOperate_org(info.getOperate_org());
					process.setInfotype("InfoManage");
					process.setChecked(Boolean.FALSE);
					// Status and billstatus are copied after they are set above, so the copy
					// carries TO_AUDIT and UNBACK.
					process.setInfo_status(info.getInfo_status());
					process.setBillstatus(info.getBillstatus());
					process.setYearmoth(info.getYearmoth());
					process.setAccount_type(info.getAccount_type());
					process.setApply_persons(info.getApply_persons());
					process.setTotal_cash(info.getTotal_cash());
					process.setProcess_opinion(info.getProcess_opinion());
					// merge returns the session's instance, and that instance goes to
					// InfoProcessImpl.handOn with the org chosen above.
					InfoProcessImpl.handOn(s, (Info_processVO) s.merge(process), info.getLastaudit_org());
					result[i] = info;
				}
				return result;
			}
		});
	}

	private static String parentOrg(Session s, String pk_org) {
		List list = s.createNativeQuery("select parent_pk from sm_org where pk_org = :pk_org").setParameter("pk_org", pk_org).list();
		// The first row's parent_pk is used, and an unknown org gives null.
		return list.isEmpty() ? null : (String) list.get(0);
	}

	/** Discards the task with the opinion it carries. */
	public Object discard(Info_manageVO info) {
		return discardAll(new Object[] { info })[0];
	}

	public Object[] discardAll(final Object[] infos) {
		return execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				Object[] result = new Object[infos.length];
				for (int i = 0; i < infos.length; i++) {
					Info_manageVO info = s.get(Info_manageVO.class, ((Info_manageVO) infos[i]).getPk_info_manage());
					// Any state other than OVER or DISCARD, including free, can be discarded.
					if (Info_status.OVER.getShort().equals(info.getInfo_status()) || Info_status.DISCARD.getShort().equals(info.getInfo_status()))
						throw new BusinessException("采集流水号为:" + info.getSerial_no() + " 的采集任务已完成或已作废，不能作废！");
					info.setInfo_status(Info_status.DISCARD.getShort());
					// The opinion comes from the caller's object, because the reloaded task holds
					// the stored one.
					info.setProcess_opinion(((Info_manageVO) infos[i]).getProcess_opinion());
					Info_processVO process = s.get(Info_processVO.class, info.getPk_info_manage());
					// A task never handed on has no audit copy to update.
					if (process != null) {
						process.setInfo_status(info.getInfo_status());
						process.setProcess_opinion(info.getProcess_opinion());
					}
					result[i] = info;
				}
				return result;
			}
		});
	}

	/** Deletes the task with its bills; a task handed on stays. */
	public void delete(Object vo) {
		deleteAll(new Object[] { vo });
	}

	public void deleteAll(final Object[] infos) {
		execute(new Work<Object>() {
			public Object run(Session s) {
				for (int i = 0; i < infos.length; i++) {
					Info_manageVO info = s.get(Info_manageVO.class, ((Info_manageVO) infos[i]).getPk_info_manage());
					// A task that is already gone is skipped, so deleting it a second time has no
					// effect.
					if (info == null)
						continue;
					// Only a free or discarded task may be deleted.
					if (info.getInfo_status() != null && !Info_status.DISCARD.getShort().equals(info.getInfo_status()))
						throw new BusinessException("采集流水号为:" + info.getSerial_no() + " 的采集任务已提交，不能删除！");
					// The bills are removed first, then the audit copy, then the task itself.
					List bills = bills(s, info);
					for (int j = 0; j < bills.size(); j++)
						s.delete(bills.get(j));
					Object process = s.get(Info_processVO.class, info.getPk_info_manage());
					if (process != null)
						s.delete(process);
					s.delete(info);
				}
				return null;
			}
		});
	}

	/** The bills of the task: rows of its business type's class, in the order they were entered. */
	private static List bills(Session s, Info_manageVO info) {
		BusinesstypeRefVO type = info.getPk_businesstype() == null ? null
				: s.get(BusinesstypeRefVO.class, info.getPk_businesstype().getPk());
		if (type == null || type.getVo_name() == null)
			return new ArrayList();
		Class c;
		try {
			// vo_name must be the full name of a class the session can query.
			c = Class.forName(type.getVo_name());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		// If the bill's pk_info_manage is a String, it is compared directly, and otherwise its own
		// pk_info_manage is compared, for example "vo.pk_info_manage.pk_info_manage = :pk".
		Class key = ValueObjectUtil.getPropertyType(c, "pk_info_manage");
		return s.createQuery("from " + c.getName() + " vo where vo.pk_info_manage" + (key == String.class ? "" : ".pk_info_manage")
				+ " = :pk").setParameter("pk", info.getPk_info_manage()).list();
	}

	/** The bills of the task, for the list export of the business type. */
	public List getExportList(final String pk_info_manage, String businesstype) {
		List rows = execute(new Work<List>() {
			public List run(Session s) {
				Info_manageVO info = s.get(Info_manageVO.class, pk_info_manage);
				// An unknown task pk gives an empty list.
				return info == null ? new ArrayList() : bills(s, info);
			}
		});
		List result = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
			result.add(loadObject(rows.get(i)));
		return result;
	}

	/** Sends the task waiting at the login org back to its org (free again) with the opinion it carries. */
	public Object back(Info_manageVO info) {
		return backAll(new Object[] { info })[0];
	}

	public Object[] backAll(final Object[] infos) {
		return execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				Object[] result = new Object[infos.length];
				for (int i = 0; i < infos.length; i++) {
					Info_manageVO sent = (Info_manageVO) infos[i];
					Info_processVO process = s.get(Info_processVO.class, sent.getPk_info_manage());
					// The caller's opinion is set on the copy before InfoProcessImpl.back runs.
					process.setProcess_opinion(sent.getProcess_opinion());
					InfoProcessImpl.back(s, process, ClientENV.getInstance().getPk_org(), null, null);
					// The task is read again after InfoProcessImpl.back, so the result shows any
					// changes made there.
					result[i] = s.get(Info_manageVO.class, sent.getPk_info_manage());
				}
				return result;
			}
		});
	}

	/** Sums the tasks waiting for the login org's Sum into a business application package. */
	public Info_manageVO[] sum(final Info_manageVO[] infos) {
		return execute(new Work<Info_manageVO[]>() {
			public Info_manageVO[] run(Session s) {
				Info_processVO[] processes = new Info_processVO[infos.length];
				for (int i = 0; i < infos.length; i++)
					processes[i] = s.get(Info_processVO.class, infos[i].getPk_info_manage());
				// The false flag sets this sum apart from InfoManageSumImpl.sumAll, which passes
				// true.
				InfoProcessImpl.businessSum(s, processes, ClientENV.getInstance().getPk_org(), false);
				Info_manageVO[] result = new Info_manageVO[infos.length];
				for (int i = 0; i < infos.length; i++)
					result[i] = s.get(Info_manageVO.class, infos[i].getPk_info_manage());
				return result;
			}
		});
	}
}
