package nc.impl.eprk;

import java.util.List;

import nc.itf.eprk.RamDraw;

import org.hibernate.Session;

/**
 * 退休、出国、期领改趸领申请服务 as the draw screens of collection packages call it (the person's accounts, vesting, the
 * mutual-exclusion check: InfoBusinessImpl). Declaration for those screens; the service of its own screen is area H2's.
 */
public class RamDrawImpl extends InfoBusinessImpl implements RamDraw {

	/** The task's draws (Ram_drawVO). */
	public List getRamDrawInfo(final String pk_info_manage) {
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from Ram_drawVO vo where vo.pk_info_manage.pk_info_manage = :info order by vo.pk_draw")
						.setParameter("info", pk_info_manage).list();
			}
		});
	}
}
