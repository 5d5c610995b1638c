package nc.impl.eprk;

import nc.itf.eprk.SystemTask;

import org.hibernate.Session;

/** 系统任务服务. */
public class SystemTaskImpl extends EprkBusinessImpl implements SystemTask {

	/** The highest task number of the start-up log (eprk_system_status), 0 when it is empty. */
	public int getMaxSystemTaskID() {
		return execute(new Work<Integer>() {
			public Integer run(Session s) {
				Number max = (Number) s.createQuery("select max(vo.system_task) from System_statusVO vo").uniqueResult();
				return Integer.valueOf(max == null ? 0 : max.intValue());
			}
		});
	}
}
