package nc.impl.eprk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.ContrCompare;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Info_status;

import org.hibernate.Session;

/**
 * 签约名单比较服务: the bills of a 续期缴费 task (serial number and org) against those of the org's last completed task
 * before it; memo tells each row's result (新增, 减少, 一致, or 金额不一致 with the earlier amount).
 */
public class ContrCompareImpl extends EprkBusinessImpl implements ContrCompare {

	/** The task's rows whose amount differs from the earlier task's ("1"), or all its rows (else), marked. */
	public List getChanegeContr(String serial_no, String operate_org, String flag) {
		Map before = byKey(rows(serial_no, operate_org, true));
		List rows = rows(serial_no, operate_org, false);
		List list = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			Contr_listVO row = (Contr_listVO) rows.get(i);
			Contr_listVO old = (Contr_listVO) before.remove(key(row));
			row.setMemo(old == null ? "新增" : cash(old).compareTo(cash(row)) == 0 ? "一致" : "金额不一致(原" + cash(old).toPlainString() + ")");
			if (!"1".equals(flag) || row.getMemo().indexOf("不一致") >= 0)
				list.add(row);
		}
		return list;
	}

	/** All the task's rows marked, then the earlier task's rows of persons' accounts it no longer holds (减少). */
	public List getAllChangeContr(Map para) {
		String serial_no = (String) para.get("serial_no"), operate_org = (String) para.get("operate_org");
		List list = getChanegeContr(serial_no, operate_org, "0");
		Map before = byKey(rows(serial_no, operate_org, true));
		for (int i = 0; i < list.size(); i++)
			before.remove(key((Contr_listVO) list.get(i)));
		for (Iterator it = before.values().iterator(); it.hasNext();) {
			Contr_listVO row = (Contr_listVO) it.next();
			row.setMemo("减少");
			list.add(row);
		}
		return list;
	}

	private static BigDecimal cash(Contr_listVO row) {
		return row.getCash() == null ? BigDecimal.ZERO : row.getCash();
	}

	private static String key(Contr_listVO row) {
		return row.getPk_person().getPk() + "|" + row.getPk_accounttype().getCode();
	}

	private static Map byKey(List rows) {
		Map map = new HashMap();
		for (int i = 0; i < rows.size(); i++)
			map.put(key((Contr_listVO) rows.get(i)), rows.get(i));
		return map;
	}

	/** The bills (not discarded) of the task, or of the org's last completed 续期缴费 task before it. */
	private List rows(final String serial_no, final String operate_org, final boolean earlier) {
		return execute(new Work<List>() {
			public List run(Session s) {
				String task = earlier ? "i.serial_no = (select max(e.serial_no) from Info_manageVO e where e.serial_no < :serial and e.operate_org.pk = :org"
						+ " and e.info_status = :over and e.pk_businesstype.pk = 'ContrList')" : "i.serial_no = :serial";
				org.hibernate.query.Query q = s.createQuery("select vo from Contr_listVO vo, Info_manageVO i where i.pk_info_manage = vo.pk_info_manage.pk_info_manage"
						+ " and " + task + " and i.operate_org.pk = :org and (vo.datastatus is null or vo.datastatus <> :discard) order by vo.pk_contr_list")
						.setParameter("serial", serial_no).setParameter("org", operate_org).setParameter("discard", Datastatus.DISCARD.getShort());
				if (earlier)
					q.setParameter("over", Info_status.OVER.getShort());
				return q.list();
			}
		});
	}
}
