/*
 * Turns the rows of import 15 into freeze/thaw bills of a free task, and on approval writes each
 * bill's after status onto its person. readImport runs for both the check and the write of an
 * import, through InfoBusinessImpl's checkImport and execImport. A row becomes a bill only when
 * its person is found, appears once, has no open business elsewhere, and has the same contribution
 * status as the rest of the task. The bill flips that status: NORMAL becomes PAUSE, any other
 * becomes NORMAL.
 */
package nc.impl.eprk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.FreezeThaw;
import nc.vo.eprk.Freeze_thawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;

/**
 * 员工续期冻结、解冻服务: a contributing person is frozen (PAUSE), a frozen one thawed (NORMAL); the persons of one
 * task share their status before. The person takes the status after when the task is approved. Import id 15:
 * 证件类型, 证件号码.
 */
public class FreezeThawImpl extends InfoBusinessImpl implements FreezeThaw {

	/**
	 * The select is null, so updateRecord counts the task's bills in eprk_freeze_thaw and leaves
	 * its three amounts at zero.
	 */
	protected String[] recordSource() {
		return new String[] { "eprk_freeze_thaw", null };
	}

	protected Class billClass() {
		return Freeze_thawVO.class;
	}

	/**
	 * The person is loaded in the session that InfoBusinessImpl.approve opens for the task's
	 * bills, so its status changes together with their billstatus.
	 */
	protected void approve(Session s, Object bill) {
		Freeze_thawVO vo = (Freeze_thawVO) bill;
		s.get(PersonVO.class, vo.getPk_person().getPk()).setContr_status(vo.getAfter_status());
	}

	protected List readImport(String id, List rows, final Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		String root = info.getOperate_org().getPk();
		// These are the statuses of the bills the task already holds; the first of them becomes
		// the status every imported person must share.
		List statuses = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("select distinct vo.cont_status from Freeze_thawVO vo where vo.pk_info_manage.pk_info_manage = :pk")
						.setParameter("pk", info.getPk_info_manage()).list();
			}
		});
		// For an empty task this is null, and the first person found sets it at the statement
		// below. For example, if row 1 is NORMAL and row 2 is PAUSE, row 2 gets the same-status
		// error.
		Short status = statuses.isEmpty() ? null : (Short) statuses.get(0);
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
			if (status != null && !status.equals(person.getContr_status()))
				err.append(line + "同一个任务中人员的[缴费状态]必须相同！\n");
			status = status == null ? person.getContr_status() : status;
			errors.append(err);
			// A row with errors makes no bill, but the loop goes on so the check reports every bad
			// row.
			if (err.length() > 0)
				continue;
			Freeze_thawVO vo = new Freeze_thawVO();
			vo.setPk_info_manage(info);
			vo.setPk_person((PersonRefVO) load(PersonRefVO.class, person.getPk_person()));
			vo.setPk_org(person.getPk_org().getPk());
			vo.setCont_status(person.getContr_status());
			vo.setAfter_status(ContrStatus.NORMAL.getShort().equals(person.getContr_status()) ? ContrStatus.PAUSE.getShort() : ContrStatus.NORMAL
					.getShort());
			vo.setBillstatus(Billstatus.NORMAL.getShort());
			vo.setDatastatus(Datastatus.INIT.getShort());
			list.add(vo);
		}
		return list;
	}
}
