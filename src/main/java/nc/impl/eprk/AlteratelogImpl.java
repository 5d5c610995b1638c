package nc.impl.eprk;

import gbu.bs.foundation.XMLVOUtil;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.base.AbstractValueObject;

import java.util.ArrayList;
import java.util.List;

import nc.itf.eprk.Alteratelog;
import nc.vo.eprk.AlteratelogVO;

import org.hibernate.Session;

/**
 * 变更日志服务. A change record (eprk_alteratelog) keeps a changed row as it was stored after the change: the row as
 * XML (XMLVOUtil.getXMLBytes) in bytes_context, its pk in source_bill, the org signed in to (pk_org), who changed it
 * (pk_alterator, a user pk) and when (alterate_date yyyy-MM-dd, alterate_time HH:mm:ss), and the name Export writes
 * the XML under (file_name).
 */
public class AlteratelogImpl extends EprkBusinessImpl implements Alteratelog {

	public List getAllContext(AlteratelogVO[] logs) {
		List list = new ArrayList();
		for (int i = 0; i < logs.length; i++)
			list.add(load(AlteratelogVO.class, logs[i].getPk_alteratelog()));
		return list;
	}

	public List getDetail(final String source_bill_pk) {
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from AlteratelogVO vo where vo.source_bill = :pk order by vo.alterate_date, vo.alterate_time")
						.setParameter("pk", source_bill_pk).list();
			}
		});
	}

	public AlteratelogVO writeLog(Object vo) {
		AbstractValueObject row = (AbstractValueObject) vo;
		String[] now = getDateTime().split(" ");
		AlteratelogVO log = new AlteratelogVO();
		log.setPk_org(ClientENV.getInstance().getPk_org());
		log.setSource_bill(row.getPrimaryKey());
		log.setBytes_context(new XMLVOUtil().getXMLBytes(row));
		log.setPk_alterator(ClientENV.getInstance().getCurUser() == null ? null : ClientENV.getInstance().getCurUser().getPk());
		log.setAlterate_date(now[0]);
		log.setAlterate_time(now[1]);
		log.setFile_name(row.getClass().getSimpleName() + "_" + row.getPrimaryKey() + "_" + now[0].replace("-", "")
				+ now[1].replace(":", "") + ".xml");
		return (AlteratelogVO) save(log);
	}
}
