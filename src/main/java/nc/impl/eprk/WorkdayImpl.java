package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.WorkdayVO;
import gbu.vo.foundation.BusinessException;

import java.util.List;

import nc.itf.eprk.Workday;

import org.hibernate.Session;

/** 工作日服务: an org's work day is its row of status '1'; closed days are status '2'. */
public class WorkdayImpl extends EprkBusinessImpl implements Workday {

	public static final String OPEN = "1";

	public static final String CLOSED = "2";

	/** The login org's open work day, else the session's work date. */
	public String getWorkday() {
		return getWorkday(ClientENV.getInstance().getPk_org());
	}

	private String getWorkday(String pk_org) {
		WorkdayVO open = open(pk_org);
		return open == null ? ClientENV.getInstance().getWorkDate() : open.getWorkday();
	}

	private WorkdayVO open(final String pk_org) {
		List list = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from WorkdayVO vo where vo.pk_org = :pk_org and vo.workday_status = :status order by vo.workday desc")
						.setParameter("pk_org", pk_org).setParameter("status", OPEN).list();
			}
		});
		return list.isEmpty() ? null : (WorkdayVO) list.get(0);
	}

	/** Closes the org's current work day and opens vo's day, which must be later; returns the opened day. */
	public WorkdayVO changeWorkday(final WorkdayVO vo) {
		final String current = getWorkday(vo.getPk_org());
		if (vo.getWorkday() == null || vo.getWorkday().compareTo(current) <= 0)
			throw new BusinessException("下一工作日必须晚于当前工作日" + current + "！");
		return execute(new Work<WorkdayVO>() {
			public WorkdayVO run(Session s) {
				List open = s.createQuery("from WorkdayVO vo where vo.pk_org = :pk_org and vo.workday_status = :status")
						.setParameter("pk_org", vo.getPk_org()).setParameter("status", OPEN).list();
				for (int i = 0; i < open.size(); i++)
					((WorkdayVO) open.get(i)).setWorkday_status(CLOSED);
				if (open.isEmpty())
					s.save(day(vo.getPk_org(), current, CLOSED));
				WorkdayVO next = day(vo.getPk_org(), vo.getWorkday(), OPEN);
				s.save(next);
				return next;
			}
		});
	}

	private static WorkdayVO day(String pk_org, String workday, String status) {
		WorkdayVO day = new WorkdayVO();
		day.setPk_org(pk_org);
		day.setWorkday(workday);
		day.setWorkday_status(status);
		return day;
	}
}
