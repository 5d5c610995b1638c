/*
 * Turns import 14 rows into keep-return bills for a task. Each row's person is looked up among
 * kept persons (PLAN_KEEP) of the operating org and its lower orgs; the row is rejected when the
 * mutex check reports something, when an earlier row named the same person, or when the task
 * already holds a return bill for him. Every other row becomes a new bill in NORMAL bill status
 * and INIT data status, taking the person's org key.
 */
package nc.impl.eprk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.KeepReturn;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Keep_returnVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;

/** 保留人员回原计划服务: a person kept in the plan comes back to it. Import 14: 证件类型, 证件号码. */
public class KeepReturnImpl extends InfoBusinessImpl implements KeepReturn {

	protected String[] recordSource() {
		return new String[] { "eprk_keep_return", null };
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		final String pk_info_manage = info.getPk_info_manage();
		List vos = new ArrayList();
		Set seen = new HashSet();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			final PersonRefVO person = findPerson(info.getOperate_org().getPk(), ContrBusinessImpl.cell(r, 0), ContrBusinessImpl.cell(r, 1), null,
					new Short[] { PersonStatus.PLAN_KEEP.getShort() });
			if (person == null) {
				errors.append(line + "本机构及下级机构中没有该证件的计划内保留人员！\n");
				continue;
			}
			String mutex = checkMutex(person);
			if (mutex.length() > 0)
				errors.append(line + mutex);
			else if (!seen.add(person.getPk()) || execute(new Work<Number>() {
				public Number run(Session s) {
					return (Number) s.createQuery("select count(*) from Keep_returnVO vo where vo.pk_info_manage.pk_info_manage = :info"
							+ " and vo.pk_person.pk = :person").setParameter("info", pk_info_manage).setParameter("person", person.getPk()).uniqueResult();
				}
			}).intValue() > 0)
				errors.append(line + "人员重复！\n");
			else {
				Keep_returnVO vo = new Keep_returnVO();
				vo.setPk_info_manage(info);
				vo.setPk_person(person);
				vo.setPk_org(person.getPk_org().getPk());
				vo.setBillstatus(Billstatus.NORMAL.getShort());
				vo.setDatastatus(Datastatus.INIT.getShort());
				vos.add(vo);
			}
		}
		return vos;
	}
}
